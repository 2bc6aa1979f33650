/*
 * A plain stand-in for the billing library's PurchasesUpdatedListener, because that library is not
 * available to this build. The stand-in store never takes money: see BillingClient.
 */
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {

    /** purchases is null unless the result is OK. */
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
