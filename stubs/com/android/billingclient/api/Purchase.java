/*
 * A plain stand-in for the billing library's Purchase, because that library is not available to
 * this build. The stand-in store only makes one when a test recorded it: see
 * BillingClient.recordTestPurchase.
 */
package com.android.billingclient.api;

public final class Purchase {

    /** The states a purchase can be in. */
    public static final class PurchaseState {
        public static final int PURCHASED = 1;

        private PurchaseState() {
        }
    }

    private final String sku;
    private final String purchaseToken;
    private final int purchaseState;

    Purchase(String sku, String purchaseToken, int purchaseState) {
        this.sku = sku;
        this.purchaseToken = purchaseToken;
        this.purchaseState = purchaseState;
    }

    public String getSku() {
        return sku;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    /** One of PurchaseState. */
    public int getPurchaseState() {
        return purchaseState;
    }
}
