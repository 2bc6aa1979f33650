/*
 * A plain stand-in for the ads SDK's RewardItem, because that SDK is not available to this build.
 * The app reads nothing from a reward; it only receives one when a rewarded video completes.
 */
package com.google.android.gms.ads.reward;

public interface RewardItem {
}
