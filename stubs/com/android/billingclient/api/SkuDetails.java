/*
 * A plain stand-in for the billing library's SkuDetails, because that library is not available to
 * this build. The stand-in store has no catalogue: every product it is asked about is offered at
 * PLACEHOLDER_PRICE, described by its own id. See BillingClient.
 */
package com.android.billingclient.api;

public final class SkuDetails {

    /** The price text of every product of the stand-in store. */
    public static final String PLACEHOLDER_PRICE = "$0.00";

    private final String sku;

    SkuDetails(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }

    /** The formatted price, currency included. */
    public String getPrice() {
        return PLACEHOLDER_PRICE;
    }

    public String getDescription() {
        return sku;
    }
}
