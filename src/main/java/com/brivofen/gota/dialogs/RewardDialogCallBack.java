package com.brivofen.gota.dialogs;

/**
 * Called when a reward dialog is accepted, with the position of that reward.
 */
public interface RewardDialogCallBack {

	public void onOk(int rewardPosition);

}
