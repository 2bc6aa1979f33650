/*
 * A plain stand-in for the ads SDK's RewardedVideoAd, because that SDK is not available to this
 * build. It fetches and plays nothing: loadAd makes it loaded, and show() reports the video as
 * opened, started, completed, rewarded and closed, as a video watched to its end does. Listener
 * calls are posted on the main looper.
 */
package com.google.android.gms.ads.reward;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

public final class RewardedVideoAd {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private RewardedVideoAdListener listener;
    private boolean loaded;

    /** Obtained from MobileAds.getRewardedVideoAdInstance. */
    public RewardedVideoAd() {
    }

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    /** The ad becomes loaded when the posted onRewardedVideoAdLoaded runs. */
    public void loadAd(String adUnitId, AdRequest adRequest) {
        final RewardedVideoAdListener current = listener;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                loaded = true;
                if (current != null) {
                    current.onRewardedVideoAdLoaded();
                }
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    /** A video is shown once: it is no longer loaded afterwards. Does nothing when not loaded. */
    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        final RewardedVideoAdListener current = listener;
        if (current == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                current.onRewardedVideoAdOpened();
                current.onRewardedVideoStarted();
                current.onRewardedVideoCompleted();
                current.onRewarded(new RewardItem() {
                });
                current.onRewardedVideoAdClosed();
            }
        });
    }
}
