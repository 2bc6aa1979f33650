/*
 * A plain stand-in for the billing library's BillingClient, because that library is not available
 * to this build. It talks to no store and never takes money: setup succeeds, every product asked
 * about is answered (at SkuDetails.PLACEHOLDER_PRICE), and a launched purchase flow reports that
 * the user cancelled, without any purchase. Only a test can make a purchase go through, by calling
 * recordTestPurchase first. Listener calls are posted on the main looper, as the calls they answer
 * return before the answer arrives.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class BillingClient {

    /** Response codes of a BillingResult. */
    public static final class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int DEVELOPER_ERROR = 5;
        public static final int ITEM_NOT_OWNED = 8;

        private BillingResponseCode() {
        }
    }

    /** Kinds of product. */
    public static final class SkuType {
        public static final String INAPP = "inapp";

        private SkuType() {
        }
    }

    /** Skus whose next purchase flow goes through, in the order tests recorded them. */
    private static final List<String> recordedTestPurchases = new ArrayList<String>();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener purchasesUpdatedListener;
    /** Purchases made through this client and not consumed yet, by purchase token. */
    private final Map<String, Purchase> unconsumedPurchases = new HashMap<String, Purchase>();
    private boolean connected;

    private BillingClient(PurchasesUpdatedListener purchasesUpdatedListener) {
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /**
     * TEST-ONLY. Makes the next launchBillingFlow for sku report OK with a purchased Purchase of
     * that sku, instead of a cancelled flow. Each call lets one purchase through. Nothing in the
     * app calls this.
     */
    public static void recordTestPurchase(String sku) {
        synchronized (recordedTestPurchases) {
            recordedTestPurchases.add(sku);
        }
    }

    private static boolean takeRecordedTestPurchase(String sku) {
        synchronized (recordedTestPurchases) {
            return recordedTestPurchases.remove(sku);
        }
    }

    /** Connects at once: the listener is told setup finished with OK. */
    public void startConnection(final BillingClientStateListener listener) {
        connected = true;
        post(new Runnable() {
            @Override
            public void run() {
                listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
            }
        });
    }

    /** Answers every sku of params, in order, once connected. */
    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener listener) {
        if (!connected) {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED), null);
                }
            });
            return;
        }
        final List<SkuDetails> skuDetailsList = new ArrayList<SkuDetails>();
        for (String sku : params.getSkusList()) {
            skuDetailsList.add(new SkuDetails(sku));
        }
        post(new Runnable() {
            @Override
            public void run() {
                listener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK),
                        Collections.unmodifiableList(skuDetailsList));
            }
        });
    }

    /**
     * Returns OK when the flow can start. The outcome then goes to the PurchasesUpdatedListener:
     * USER_CANCELED with no purchases, unless a test recorded a purchase of this sku.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!connected) {
            return new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED);
        }
        if (params == null || params.getSkuDetails() == null) {
            return new BillingResult(BillingResponseCode.DEVELOPER_ERROR);
        }
        final String sku = params.getSkuDetails().getSku();
        if (takeRecordedTestPurchase(sku)) {
            final Purchase purchase = new Purchase(sku, UUID.randomUUID().toString(), Purchase.PurchaseState.PURCHASED);
            unconsumedPurchases.put(purchase.getPurchaseToken(), purchase);
            post(new Runnable() {
                @Override
                public void run() {
                    List<Purchase> purchases = new ArrayList<Purchase>();
                    purchases.add(purchase);
                    purchasesUpdatedListener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK), purchases);
                }
            });
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    purchasesUpdatedListener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED), null);
                }
            });
        }
        return new BillingResult(BillingResponseCode.OK);
    }

    /** OK for a purchase of this client not consumed yet; ITEM_NOT_OWNED for any other token. */
    public void consumeAsync(ConsumeParams params, final ConsumeResponseListener listener) {
        final String token = params.getPurchaseToken();
        final int responseCode;
        if (!connected) {
            responseCode = BillingResponseCode.SERVICE_DISCONNECTED;
        } else if (token != null && unconsumedPurchases.remove(token) != null) {
            responseCode = BillingResponseCode.OK;
        } else {
            responseCode = BillingResponseCode.ITEM_NOT_OWNED;
        }
        post(new Runnable() {
            @Override
            public void run() {
                listener.onConsumeResponse(new BillingResult(responseCode), token);
            }
        });
    }

    private void post(Runnable runnable) {
        mainHandler.post(runnable);
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        private Builder() {
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        /** A client needs a listener to report purchases to. */
        public BillingClient build() {
            if (listener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            return new BillingClient(listener);
        }
    }
}
