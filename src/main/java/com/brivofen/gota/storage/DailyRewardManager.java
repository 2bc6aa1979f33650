/*
 * Grants a daily reward of one crystal when none has been stored yet or when at least a day has
 * passed since the last one. The grant time is kept as Gson JSON under "dailyRewards" in the
 * "appLocal" preferences. checkDailyReward reads that record. addDailyReward then hands the reward
 * to the army, saves the army, saves the new record and resets two clan mission tutorial flags.
 */
package com.brivofen.gota.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brivofen.gota.vo.server.Reward;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DailyRewardManager {
	
	private final static long DAY_IN_MILISECONDS = 24*60*60*1000;// 24 hours
	
	
	public static boolean checkDailyReward(Context context){
		Reward localDailyReward =  loadDailyRewardFromLocal(context);
		if(localDailyReward ==  null){
			addDailyReward(context);
			return true;
		}else{
			final long now = new Date().getTime();
			
			// Example: a reward stored at time T becomes due again at T + 86,400,000 ms, measured
			// against the device clock.
			if(localDailyReward.getRewardedDate() + DAY_IN_MILISECONDS<= now){
				addDailyReward(context);
				return true;
			}
		}
		return false;
	}
	
	private static void addDailyReward(Context context){
		List<Reward> rewards = new ArrayList<Reward>();
		Reward dailyReward = new Reward(RewardManager.REWARD_TYPE.CRYSTALS, 1);
		dailyReward.setRewardedDate(new Date().getTime());
		rewards.add(dailyReward);
		// The army is given a new list that holds only this reward.
		ArmyManager.army.setRewards(rewards);
		ArmyManager.saveArmyOnLocal(context);
		saveDailyRewardOnLocal(context, dailyReward);
		TutorialManager.setTutorialValue("DAILY_CLAN_MISSION_CLAIMED",false);
		TutorialManager.setTutorialValue("WEEKLY_CLAN_MISSION_CLAIMED",false);
		TutorialManager.saveOnLocal(context);
		
	}
	
	public static Reward loadDailyRewardFromLocal(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("appLocal", 0);
		String rewardStringValue = prefs.getString("dailyRewards", null);
		Reward dailyReward = create(rewardStringValue);
		return dailyReward;
	}

	public static void saveDailyRewardOnLocal(Context context, Reward reward) {

		try {
			SharedPreferences mPrefs = context.getSharedPreferences("appLocal",
					0);
			SharedPreferences.Editor prefsEditor = mPrefs.edit();
			String jsonRewards = DailyRewardManager.serialize(reward);
			prefsEditor.putString("dailyRewards", jsonRewards);
			prefsEditor.commit();
		} catch (Exception e) {
			// Exceptions are logged and not thrown, so if the save fails the old timestamp stays
			// and the next check grants again.
			Log.i("DAILY_REWARD_MANAGER", "Create daily reward on local failed!"+e.getMessage());
		}

	}

	public static String serialize(Reward reward) {
		Gson gson = new Gson();
		String jsonArmy = gson.toJson(reward);
		return jsonArmy;
	}

	public static Reward create(String rewardValue) {

		// No stored string means no reward was ever granted, which checkDailyReward treats as due.
		if (rewardValue == null) {
			return null;
		}
		Gson gson = new Gson();
		Type collectionType = new TypeToken<Reward>() {
		}.getType();
		Reward reward = gson.fromJson(rewardValue, collectionType);
		return reward;

	}
}
