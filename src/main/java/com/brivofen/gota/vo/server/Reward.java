package com.brivofen.gota.vo.server;

import com.brivofen.gota.storage.RewardManager;

import java.io.Serializable;

/**
 * A reward waiting to be claimed: its kind, how many are left and when the last one was given (ms
 * since the epoch, 0 until set).
 */
public class Reward implements Serializable {

    private RewardManager.REWARD_TYPE rewardType;
    private int amount;
    private long rewardedDate;

    public Reward() {
    }

    public Reward(RewardManager.REWARD_TYPE rewardType, int amount) {
        this.rewardType = rewardType;
        this.amount = amount;
    }

    public RewardManager.REWARD_TYPE getRewardType() {
        return rewardType;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public long getRewardedDate() {
        return rewardedDate;
    }

    public void setRewardedDate(long rewardedDate) {
        this.rewardedDate = rewardedDate;
    }
}
