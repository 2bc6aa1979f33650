/*
 * A plain stand-in for the billing library's BillingClientStateListener, because that library is
 * not available to this build. The stand-in store never takes money: see BillingClient.
 */
package com.android.billingclient.api;

public interface BillingClientStateListener {

    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
