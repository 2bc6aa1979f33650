/*
 * A plain stand-in for the billing library's SkuDetailsResponseListener, because that library is
 * not available to this build. The stand-in store never takes money: see BillingClient.
 */
package com.android.billingclient.api;

import java.util.List;

public interface SkuDetailsResponseListener {

    /** skuDetailsList is null unless the result is OK. */
    void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList);
}
