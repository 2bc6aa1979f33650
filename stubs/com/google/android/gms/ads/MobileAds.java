/*
 * A plain stand-in for the ads SDK's MobileAds entry point, because that SDK is not available to
 * this build. It contacts nothing; it hands out stand-in rewarded video ads.
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public final class MobileAds {

    private MobileAds() {
    }

    public static void initialize(Context context, String appId) {
    }

    /** A new, not yet loaded rewarded video ad. */
    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        return new RewardedVideoAd();
    }
}
