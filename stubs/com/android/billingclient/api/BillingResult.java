/*
 * A plain stand-in for the billing library's BillingResult, because that library is not available
 * to this build. The stand-in store never takes money: see BillingClient.
 */
package com.android.billingclient.api;

public final class BillingResult {

    private final int responseCode;

    BillingResult(int responseCode) {
        this.responseCode = responseCode;
    }

    /** One of BillingClient.BillingResponseCode. */
    public int getResponseCode() {
        return responseCode;
    }
}
