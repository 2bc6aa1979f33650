/*
 * A plain stand-in for the ads SDK's AdListener, because that SDK is not available to this build.
 * Every event does nothing unless overridden.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }
}
