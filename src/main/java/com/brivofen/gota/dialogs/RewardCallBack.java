package com.brivofen.gota.dialogs;

import com.google.android.gms.ads.reward.RewardItem;

/**
 * Events of a rewarded video ad.
 */
public interface RewardCallBack {

	public void rewarded(RewardItem reward);
	public void adClosed();
	public void adLoaded();
	public void adFailedToLoad();
	public void adNotLoaded();

}
