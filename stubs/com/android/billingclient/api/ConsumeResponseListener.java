/*
 * A plain stand-in for the billing library's ConsumeResponseListener, because that library is not
 * available to this build. The stand-in store never takes money: see BillingClient.
 */
package com.android.billingclient.api;

public interface ConsumeResponseListener {

    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
