/*
 * Keeps small pools of preloaded interstitial and rewarded video ads, shows the first one that has
 * finished loading, then drops it from its pool and loads a replacement so the pool keeps its
 * size. init must run first to fill both pools. When a show call finds nothing loaded, it restarts
 * loading and posts itself again every RETRY_TIME milliseconds until an ad is ready. Interval
 * display compares the shared counter timePassedFromLastAd with SHOW_INTERESTRIAL_INTERVAL; this
 * class only resets that counter and never increases it.
 */
package com.brivofen.gota.ads;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.brivofen.gota.dialogs.RewardCallBack;
import com.brivofen.gota.storage.ArmyManager;
import com.brivofen.gota.storage.TutorialManager;

import java.util.HashMap;
import java.util.Map;

public class AdmobManager
{
	/**
	 * The interval is 240 times ArmyManager.SECOND, in whatever unit that constant and
	 * timePassedFromLastAd share.
	 */
	public static final long SHOW_INTERESTRIAL_INTERVAL = ArmyManager.SECOND * 240;
	private static final int INTERESTRIAL_POOL_SIZE = 1;
	private static final int REWARDED_POOL_SIZE = 1;

    public static final String APP_ID = "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX";
	public static final String INTERSRIAL_1_UNIT_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
	public static final String REWARDED_GENERAL_UNIT_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/YYYYYYYYYY";
	/**
	 * Compared against SHOW_INTERESTRIAL_INTERVAL and set back to zero after each interval show.
	 */
	public static long timePassedFromLastAd = 0l;

	/**
	 * Each map is keyed by the ad object's hashCode, so a shown ad can be removed with the same
	 * key; two ads with equal hash codes would overwrite one another.
	 */
	static Map<Integer, InterstitialAd> interestrialPool = new HashMap<Integer, InterstitialAd>();
	static Map<Integer, RewardedVideoAd> rewardedPool = new HashMap<Integer, RewardedVideoAd>();
	/**
	 * Delay in milliseconds passed to Handler.postDelayed for the retry loops.
	 */
	public static final int RETRY_TIME = 1000;

	/**
	 * With empty pools, neither get method ever finds a loaded ad, so each show call keeps
	 * rescheduling itself.
	 */
	public static void init(Activity c)
	{
		for (int i = 0; i < INTERESTRIAL_POOL_SIZE; i++)
		{
			InterstitialAd interstitial = loadInterestrialAd(c);
			interestrialPool.put(interstitial.hashCode(), interstitial);
		}
		for (int i = 0; i < REWARDED_POOL_SIZE; i++)
		{
			RewardedVideoAd rewarded = loadRewardedAd(c);
			rewardedPool.put(rewarded.hashCode(), rewarded);
		}
	}

	public static InterstitialAd loadInterestrialAd(Activity c)
	{
		InterstitialAd interstitial = new InterstitialAd(c);
		interstitial.setAdUnitId(INTERSRIAL_1_UNIT_ID);
		AdRequest adRequest = new AdRequest.Builder().build();
		interstitial.loadAd(adRequest);
		return interstitial;
	}


	public static RewardedVideoAd loadRewardedAd(Activity c)
	{
		RewardedVideoAd rewarded = MobileAds.getRewardedVideoAdInstance(c);
		AdRequest adRequest = new AdRequest.Builder().build();
		rewarded.loadAd(REWARDED_GENERAL_UNIT_ID, adRequest);
		return rewarded;
	}


    public static void showInterestrialAdOnInterval(final Activity c)
	{
		try
		{
			// Interval ads are held back until the MISSION_14 tutorial flag is set; any exception
			// is logged rather than thrown.
			if (!TutorialManager.getTutorialValue("MISSION_14"))
				return;
			if (timePassedFromLastAd >= SHOW_INTERESTRIAL_INTERVAL)
			{
				showInterestrialAd(c);
				// The counter resets as soon as a show is attempted, even if that call only
				// schedules a retry.
				timePassedFromLastAd = 0;
			}
		}
		catch (Exception e)
		{
			Log.e("show_ad_error", "error showing ad" + e.getMessage());
		}
	}


	public static void showInterestrialAd(final Activity c)
	{
		try
		{
			// Ad removal is checked on every call, including retries that were posted earlier.
			if (TutorialManager.getTutorialValue("REMOVE_ADS_BOUGHT"))
				return;
			final InterstitialAd interstitial = getAvailableInterestrialAd();
			if (interstitial == null)
			{
				// no ad loaded yet, restart any load that is not running and try again later
				for (InterstitialAd pooled : interestrialPool.values())
					if (!pooled.isLoading())
						pooled.loadAd(new AdRequest.Builder().build());
				// new Handler() uses the calling thread's Looper, so this needs a thread that has
				// one, such as the UI thread; otherwise the constructor throws and the empty catch
				// hides it.
				new Handler().postDelayed(new Runnable()
				{

					@Override
					public void run()
					{
						showInterestrialAd(c);
					}
				}, RETRY_TIME);
				return;
			}
			interstitial.show();
			// Removing the shown ad and adding a fresh load keeps the pool at
			// INTERESTRIAL_POOL_SIZE.
			interestrialPool.remove(interstitial.hashCode());
			InterstitialAd interstitial2 = loadInterestrialAd(c);
			interestrialPool.put(interstitial2.hashCode(), interstitial2);
			return;
		}
		catch (Exception e)
		{
		}
	}
	
	

	/**
	 * Unlike interstitials, this path has no try/catch and no REMOVE_ADS_BOUGHT check.
	 */
	public static void showRewardedVideoAd(final Activity c, final RewardCallBack rewardCallback)
	{
		final RewardedVideoAd rewarded = getAvailableRewardAd();
		if (rewarded == null)
		{
			// no ad loaded yet, request it again and try again later
			for (RewardedVideoAd pooled : rewardedPool.values())
				pooled.loadAd(REWARDED_GENERAL_UNIT_ID, new AdRequest.Builder().build());
			new Handler().postDelayed(new Runnable()
			{

				@Override
				public void run()
				{
					showRewardedVideoAd(c, rewardCallback);
				}
			}, RETRY_TIME);
			return;
		}
		// The listener is set just before show; only onRewarded acts, passing the RewardItem on to
		// the caller's callback.
		rewarded.setRewardedVideoAdListener(new RewardedVideoAdListener()
		{
			
			@Override
			public void onRewardedVideoStarted()
			{
			}
			
			@Override
			public void onRewardedVideoCompleted()
			{
			}
			
			@Override
			public void onRewardedVideoAdOpened()
			{
			}
			
			@Override
			public void onRewardedVideoAdLoaded()
			{
			}
			
			@Override
			public void onRewardedVideoAdLeftApplication()
			{
			}
			
			@Override
			public void onRewardedVideoAdFailedToLoad(int errorCode)
			{
			}
			
			@Override
			public void onRewardedVideoAdClosed()
			{
			}
			
			@Override
			public void onRewarded(RewardItem item)
			{
				rewardCallback.rewarded(item);
			}
		});
		rewarded.show();
		// The shown ad is replaced by a new load, as with interstitials.
		rewardedPool.remove(rewarded.hashCode());
		RewardedVideoAd rewarded2 = loadRewardedAd(c);
		rewardedPool.put(rewarded2.hashCode(), rewarded2);
	}

	/**
	 * Returns the first loaded ad in HashMap iteration order, or null when none has loaded.
	 */
	private static InterstitialAd getAvailableInterestrialAd()
	{
		for (Map.Entry<Integer, InterstitialAd> entry : interestrialPool.entrySet())
		{
			if (entry.getValue().isLoaded())
			{
				return entry.getValue();
			}
		}
		return null;
	}

	public static RewardedVideoAd getAvailableRewardAd()
	{
		for (Map.Entry<Integer, RewardedVideoAd> entry : rewardedPool.entrySet())
		{
			if (entry.getValue().isLoaded())
			{
				return entry.getValue();
			}
		}
		return null;
	}

}
