/*
 * Handles in-app billing and keeps a local record of which one-time packs the player has used.
 * init loads that record from SharedPreferences, or creates and saves a default one on first run.
 * It then builds a BillingClient whose listener sends each completed purchase to handlePurchase,
 * and connects. A successful connection caches the product details, and a disconnect starts a
 * retry loop. handlePurchase consumes each purchase and then credits it, either as an
 * InAppPurchase known to ArmyManager or as a store SKU, saving the army and queueing reward
 * dialogs. All state is static, and billingClient is assigned only in init, so init must run
 * before any billing call.
 */
package com.brivofen.gota.storage;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brivofen.gota.R;
import com.brivofen.gota.dialogs.DialogManager;
import com.brivofen.gota.dialogs.GeneralDialogCallBack;
import com.brivofen.gota.dialogs.RewardDialogCallBack;
import com.brivofen.gota.dialogs.SkuQueriedCallBack;
import com.brivofen.gota.vo.client.InAppPurchase;
import com.brivofen.gota.vo.server.Reward;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InAppManager {
    public static final String REMOVE_ADS = "remove_ads";
    public static final String FIRST_TIMER_PACK_USED = "FIRST_TIMER_PACK_USED";
    public static final String SECOND_PACK_USED = "SECOND_PACK_USED";
    public static final String THIRD_PACK_USED = "THIRD_PACK_USED";
    public static final int WATCH_VIDEO_GOLD_REWARD = 500;
    public static final String ULTRA_PACK = "ultra_pack";
    public static final String FIRST_TIMER_PACK = "first_timer_pack";
    public static final String INTERNAL_RESEARCH_CRATE = "internal_research_crate";
    public static final String CRYSTALS_1000K = "crystals_1000k";
    public static final String CRYSTALS_400K = "crystals_400k";
    public static final String CRYSTALS_100K = "crystals_100k";
    public static final String CRYSTALS_25K = "crystals_25k";
    public static final String CRYSTALS_5K = "crystals_5k";
    /**
     * Used as the minimum crystal balance needed before a non-gift research crate may be bought in
     * handleInternalPurchase.
     */
    public static final int INTERNAL_COST_5 = 5;
    /**
     * Delay in milliseconds between reconnect attempts in keepConnectedTimer.
     */
    public static final int BILLING_CONNECTION_TIMEOUT = 10000;
    public static final int QUERY_SKU_TIMEOUT = 2000;
    /**
     * Keys are the *_PACK_USED constants. The map is stored as JSON in the "inAppUsage"
     * preferences and is null until loadFromLocal finds stored data or init creates defaults.
     */
    public static Map<String, Boolean> inAppUsed;
    public static BillingClient billingClient;
    public static long userClickOnShareFbStartTime;
    public static boolean userClickOnShareFb;
    public static long userClickOnRateStartTime;
    public static boolean userClickOnRate;
    public static boolean userClickOnJoinCommunity;
    public static long userClickOnJoinCommunityStartTime;
    private static Activity context;
    private static FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Cache filled by checkAvailableInApps. While it is null, getSkuById and
     * getSkuByCrystalsNeeded return null.
     */
    private static List<SkuDetails> skuDetailsList;
    /**
     * Set by the connection callbacks and polled by the retry loop, which stops once it becomes
     * true.
     */
    private static boolean isBillingConnected;
    public static PurchasesUpdatedListener purchasesUpdatedListener;

    public static void init(Activity c, FirebaseAnalytics firebaseAnalytics) {
        context = c;
        mFirebaseAnalytics = firebaseAnalytics;
        // loadFromLocal assigns inAppUsed itself, leaving it null when nothing has been stored
        // yet.
        loadFromLocal(c);
        // first time user: mark all packs as not used yet
        if (inAppUsed == null) {
            inAppUsed = new HashMap<>();
            inAppUsed.put(FIRST_TIMER_PACK_USED, false);
            inAppUsed.put(SECOND_PACK_USED, false);
            inAppUsed.put(THIRD_PACK_USED, false);
            saveOnLocal(c);
        }

        // Billing is set up after the usage map exists, because purchase handling and
        // showBuyCrystalsDialog read that map.
        initBillingClient(c);
    }

    private static void initBillingClient(Context c) {
        purchasesUpdatedListener =
                new PurchasesUpdatedListener() {
                    @Override
                    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
                        // Only OK results with a non-null list are processed; cancelled or failed
                        // purchase flows are ignored here.
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
                            for (Purchase purchase : purchases) {
                                handlePurchase(purchase);
                            }
                        }
                    }
                };

        // Because pending purchases are enabled, they also reach this listener, but handlePurchase
        // skips them until their state is PURCHASED.
        billingClient = BillingClient.newBuilder(c).setListener(purchasesUpdatedListener).enablePendingPurchases().build();
        startConnection();
    }

    /**
     * Every purchased SKU is consumed. Crediting happens only inside the consume callback, so the
     * player receives goods only after the store confirms consumption.
     */
    static void handlePurchase(Purchase purchase) {
        if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
            return;
        }

        ConsumeParams consumeParams =
                ConsumeParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();

        ConsumeResponseListener listener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // A SKU that has an ArmyManager catalogue entry is credited through
                    // handleInAppSuccess, and any other SKU through handleSkuSuccess. Each path
                    // logs under its own analytics event and category.
                    if (ArmyManager.getInAppPurchaseById(purchase.getSku()) != null) {
                        // Uses the Activity stored by init, not one passed in, because this
                        // callback has no Activity of its own.
                        InAppManager.handleInAppSuccess(ArmyManager.getInAppPurchaseById(purchase.getSku()), context);
                        AnalyticsManager.logEvent(mFirebaseAnalytics,
                                FirebaseAnalytics.Event.BEGIN_CHECKOUT,
                                AnalyticsManager.ITEM_CATEGORY.INAPP_COMPLETED,
                                AnalyticsManager.ITEM_NAME.INAPP_ID,
                                purchase.getSku());
                    } else {
                        InAppManager.handleSkuSuccess(purchase.getSku(), context);
                        AnalyticsManager.logEvent(mFirebaseAnalytics,
                                FirebaseAnalytics.Event.PRESENT_OFFER,
                                AnalyticsManager.ITEM_CATEGORY.OFFER_COMPLETED,
                                AnalyticsManager.ITEM_NAME.OFFER_ID,
                                purchase.getSku());
                    }
                } else {
                    // If consumption fails, only a failure event is logged and nothing is
                    // credited.
                    if (ArmyManager.getInAppPurchaseById(purchase.getSku()) != null) {
                        AnalyticsManager.logEvent(mFirebaseAnalytics,
                                FirebaseAnalytics.Event.BEGIN_CHECKOUT,
                                AnalyticsManager.ITEM_CATEGORY.INAPP_FAILED,
                                AnalyticsManager.ITEM_NAME.INAPP_ID,
                                purchase.getSku());
                    } else {
                        AnalyticsManager.logEvent(mFirebaseAnalytics,
                                FirebaseAnalytics.Event.PRESENT_OFFER,
                                AnalyticsManager.ITEM_CATEGORY.OFFER_FAILED,
                                AnalyticsManager.ITEM_NAME.OFFER_ID,
                                purchase.getSku());
                    }
                }
            }
        };

        billingClient.consumeAsync(consumeParams, listener);
    }

    private static void startConnection() {
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // Only an OK setup marks the client connected and refreshes the SKU cache. Other
                // setup results leave the flag unchanged and do not retry.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    isBillingConnected = true;
                    checkAvailableInApps();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                isBillingConnected = false;
                // A dropped connection clears the flag first, so the retry loop runs.
                keepConnectedTimer();
            }
        });
    }

    /**
     * Queries the fixed set of eight store SKUs. The response replaces the cache whatever its
     * response code.
     */
    public static void checkAvailableInApps() {
        List<String> skuList = new ArrayList<>();
        skuList.add(CRYSTALS_5K);
        skuList.add(CRYSTALS_25K);
        skuList.add(CRYSTALS_100K);
        skuList.add(CRYSTALS_400K);
        skuList.add(CRYSTALS_1000K);
        skuList.add(FIRST_TIMER_PACK);
        skuList.add(REMOVE_ADS);
        skuList.add(ULTRA_PACK);
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
        billingClient.querySkuDetailsAsync(params.build(),
                new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult,
                                                     List<SkuDetails> skuDetailsList) {
                        System.out.println("sku details success");
                        InAppManager.skuDetailsList = skuDetailsList;
                    }
                });
    }

    /**
     * A null or empty input still sends a query, with an empty SKU list. The callback receives the
     * returned list whatever the response code.
     */
    public static void getSkuDetails(List<String> listOfSkys, SkuQueriedCallBack skuQueriedCallBack) {
        List<String> skuList = new ArrayList<>();
        if (listOfSkys != null && listOfSkys.size() > 0) {
            skuList.addAll(listOfSkys);
        }

        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
        billingClient.querySkuDetailsAsync(params.build(),
                new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult,
                                                     List<SkuDetails> skuDetailsList) {
                        System.out.println("sku details success");
                        skuQueriedCallBack.success(skuDetailsList);
                    }
                });
    }

    /**
     * Picks the smallest crystal pack that covers the need. For example, 30000 is above 25000 and
     * at most 100000, so it gives CRYSTALS_100K. Zero or negative values give CRYSTALS_5K, and
     * anything above 400000 gives CRYSTALS_1000K. The result is null if the cache or that SKU is
     * missing.
     */
    public static SkuDetails getSkuByCrystalsNeeded(long crystalsNeeded) {
        if (skuDetailsList == null) return null;
        if (crystalsNeeded <= 5000) {
            return getSkuById(CRYSTALS_5K);
        } else if (crystalsNeeded > 5000 && crystalsNeeded <= 25000) {
            return getSkuById(CRYSTALS_25K);
        } else if (crystalsNeeded > 25000 && crystalsNeeded <= 100000) {
            return getSkuById(CRYSTALS_100K);
        } else if (crystalsNeeded > 100000 && crystalsNeeded <= 400000) {
            return getSkuById(CRYSTALS_400K);
        }
        return getSkuById(CRYSTALS_1000K);
    }

    /**
     * Reverses the pack choice, giving the crystal count of a crystal SKU. Null or any other SKU
     * gives 0.
     */
    public static long getCrystalsAmountBySkuDetails(SkuDetails sd) {
        if (sd == null) return 0;
        switch (sd.getSku()) {
            case CRYSTALS_5K:
                return 5000;
            case CRYSTALS_25K:
                return 25000;
            case CRYSTALS_100K:
                return 100000;
            case CRYSTALS_400K:
                return 400000;
            case CRYSTALS_1000K:
                return 1000000;
        }

        return 0;
    }

    /**
     * The runnable first runs with zero delay, calls startConnection, and reposts itself every
     * BILLING_CONNECTION_TIMEOUT ms. It stops once a successful setup sets isBillingConnected. The
     * Handler uses the calling thread's Looper.
     */
    private static void keepConnectedTimer() {
        if (!isBillingConnected) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    if (!isBillingConnected) {
                        startConnection();
                        handler.postDelayed(this, BILLING_CONNECTION_TIMEOUT);
                    }
                }
            }, 0);
        }
    }

    /**
     * Linear search of the cached details by exact SKU id.
     */
    public static SkuDetails getSkuById(String sku) {
        if (skuDetailsList == null) return null;
        for (SkuDetails sd : skuDetailsList) {
            if (sd.getSku().equals(sku)) {
                return sd;
            }
        }

        return null;
    }

    /**
     * Reads the JSON stored under key "inAppUsage" in the preferences file of the same name. It
     * overwrites the static map, which may set it to null.
     */
    public static Map<String, Boolean> loadFromLocal(Context a) {
        String inAppUsedJson = a.getSharedPreferences("inAppUsage", Context.MODE_PRIVATE).getString("inAppUsage", null);
        inAppUsed = create(inAppUsedJson);
        return inAppUsed;
    }

    public static void saveOnLocal(Context a) {
        try {
            SharedPreferences.Editor editor = a.getSharedPreferences("inAppUsage", Context.MODE_PRIVATE).edit();
            editor.putString("inAppUsage", serialize());
            // commit writes synchronously. Any exception is only logged, so the in-memory map may
            // run ahead of the stored one.
            editor.commit();

        } catch (Exception e) {
            Log.i("TUTORIAL", "Create in app used on local failed!" + e.getMessage());
        }
    }

    public static String serialize() {
        return new Gson().toJson(inAppUsed);
    }

    /**
     * Null input gives null. The TypeToken keeps the Map<String, Boolean> generic type so Gson
     * yields Boolean values.
     */
    public static Map<String, Boolean> create(String inAppUsageSerialized) {
        if (inAppUsageSerialized == null) return null;

        java.lang.reflect.Type mapType = new TypeToken<Map<String, Boolean>>() {
        }.getType();
        Map<String, Boolean> obj = new Gson().fromJson(inAppUsageSerialized, mapType);
        return obj;
    }

    public static void showBuyCrystalsDialog(Activity c) {
        // Unboxing the stored Boolean requires the FIRST_TIMER_PACK_USED key to be present, which
        // init's defaults provide on first run.
        if (!inAppUsed.get(InAppManager.FIRST_TIMER_PACK_USED)) {
            // show first timer dialog
            DialogManager.showFirstTimerBuyCrystalsDialog(c.getLayoutInflater(), c);
        } else {
            // show second buy crystals dialog
            DialogManager.showSecondBuyCrystalsDialog(c.getLayoutInflater(), c);
        }
    }

    public static void setRibbon(InAppPurchase inAppPurchase, FrameLayout frameLayout) {
        // NONE matches no case, so the frame keeps its current background.
        switch (inAppPurchase.getInAppSaleType()) {
            case MORE_200:
                frameLayout.setBackgroundResource(R.drawable.ribon_red_200_more);
                break;
            case BEST_VALUE:
                frameLayout.setBackgroundResource(R.drawable.ribon_red_best_value);
                break;
            case POPULAR:
                frameLayout.setBackgroundResource(R.drawable.ribon_red_popular);
                break;
            case BEST_OFFER:
                frameLayout.setBackgroundResource(R.drawable.ribon_red_best_offer);
                break;
        }
    }

    public static void handleInAppSuccess(InAppPurchase inAppPurchase, Activity a) {
        // Buying REMOVE_ADS only sets a tutorial flag. Every other catalogue item adds its amount
        // to the army's black coins.
        if (inAppPurchase.getId().equals(REMOVE_ADS)) {
            TutorialManager.setTutorialValue("REMOVE_ADS_BOUGHT", true);
            TutorialManager.saveOnLocal(a);
        } else {
            ArmyManager.army.setBlackCoins(ArmyManager.army.getBlackCoins() + inAppPurchase.getAmount());
            ArmyManager.saveArmyOnLocal(a);
        }
        Toast.makeText(a, inAppPurchase.getName() + " bought successfully!", Toast.LENGTH_LONG).show();
    }

    public static void handleSkuSuccess(String sku, Activity a) {
        // The first-timer pack adds 50000 black coins and marks the pack as used, so
        // showBuyCrystalsDialog switches to the second dialog.
        if (sku.equals(FIRST_TIMER_PACK)) {
            ArmyManager.army.setBlackCoins(ArmyManager.army.getBlackCoins() + 50000);
            inAppUsed.put(FIRST_TIMER_PACK_USED, true);
            saveOnLocal(a);
        } else if (sku.equals(ULTRA_PACK)) {
            ArmyManager.army.setBlackCoins(ArmyManager.army.getBlackCoins() + 100000);
            // The catalogue entry is cloned and its amount set to 0, so the gift calls below leave
            // the shared entry unchanged. isGift skips the coin check, so each call queues one
            // research crate: three in total.
            InAppPurchase internalResearchCrate = ArmyManager.getInAppPurchaseById(INTERNAL_RESEARCH_CRATE).clone();
            internalResearchCrate.setAmount(0);
            handleInternalPurchase(internalResearchCrate, a, true, mFirebaseAnalytics);
            handleInternalPurchase(internalResearchCrate, a, true, mFirebaseAnalytics);
            handleInternalPurchase(internalResearchCrate, a, true, mFirebaseAnalytics);
            inAppUsed.put(SECOND_PACK_USED, true);
            saveOnLocal(a);
        } else {
            int amount = Integer.parseInt(sku.split("_")[0]);
            ArmyManager.army.setBlackCoins(ArmyManager.army.getBlackCoins() + amount);
        }

        // The army is saved on every branch. checkForRewards then shows any queued rewards, such
        // as the ultra pack's crates.
        ArmyManager.saveArmyOnLocal(a);
        Toast.makeText(a, sku + " purchase was successful!", Toast.LENGTH_LONG).show();
        checkForRewards(a, null);
    }

    /**
     * The spend event is logged for every item, but only INTERNAL_RESEARCH_CRATE changes state. A
     * non-gift purchase opens the buy-crystals dialog when the balance is below INTERNAL_COST_5;
     * otherwise it subtracts the item's amount.
     */
    public static void handleInternalPurchase(InAppPurchase inAppPurchase, Activity a, boolean isGift, FirebaseAnalytics firebaseAnalytics) {
        AnalyticsManager.logEvent(firebaseAnalytics,
                FirebaseAnalytics.Event.SPEND_VIRTUAL_CURRENCY,
                AnalyticsManager.ITEM_CATEGORY.INAPP_CRYSTALS_SPENT,
                AnalyticsManager.ITEM_NAME.CRYSTALS_SPENT_SOURCE,
                inAppPurchase.getId());

        if (inAppPurchase.getId().equals(INTERNAL_RESEARCH_CRATE)) {
            if (!isGift) {
                if (ArmyManager.army.getBlackCoins() < INTERNAL_COST_5) {
                    showBuyCrystalsDialog(a);
                    return;
                }

                ArmyManager.army.setBlackCoins(ArmyManager.army.getBlackCoins() - inAppPurchase.getAmount());
            }
            List<Reward> rewards = ArmyManager.army.getRewards();

            // A missing reward list is replaced by a new one. Each call appends a separate Reward
            // of amount 1 rather than raising an existing one.
            if (rewards == null) rewards = new ArrayList<>();

            rewards.add(new Reward(RewardManager.REWARD_TYPE.RESEARCH_CRATE, 1));
            ArmyManager.army.setRewards(rewards);
            ArmyManager.saveArmyOnLocal(a);
            Toast.makeText(a, inAppPurchase.getDescription() + " bought successfully!", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Shows the first queued reward. Each OK lowers that reward's amount by one. At zero the entry
     * is removed, the army is saved, and the next reward at index 0 is shown; otherwise the same
     * reward is shown again. For example, an amount of 2 is shown twice. Nothing happens when the
     * army or its reward list is null or empty.
     */
    public static void checkForRewards(Activity a, GeneralDialogCallBack generalDialogCallBack) {
        if (ArmyManager.army != null && ArmyManager.army.getRewards() != null && ArmyManager.army.getRewards().size() > 0) {

            RewardDialogCallBack rewardDialogCallBack = new RewardDialogCallBack() {
                @Override
                public void onOk(int rewardPosition) {
                    // An out-of-range position changes nothing, but the outer callback below still
                    // fires.
                    if (rewardPosition < ArmyManager.army.getRewards().size() && rewardPosition >= 0) {
                        Reward reward = ArmyManager.army.getRewards().get(rewardPosition);

                        reward.setAmount(reward.getAmount() - 1);

                        if (reward.getAmount() <= 0) {
                            ArmyManager.army.getRewards().remove(rewardPosition);
                            ArmyManager.saveArmyOnLocal(a);

                            if (ArmyManager.army.getRewards().size() > 0) {
                                Reward nextReward = ArmyManager.army.getRewards().get(0);
                                openRewardDialog(a, nextReward, this, 0);
                            }
                        } else {
                            openRewardDialog(a, reward, this, rewardPosition);
                        }
                    }

                    // The outer callback fires on every OK, including between chained dialogs, not
                    // just after the last one.
                    if (generalDialogCallBack != null) {
                        generalDialogCallBack.onOk();
                    }
                }
            };


            openRewardDialog(a, ArmyManager.army.getRewards().get(0), rewardDialogCallBack, 0);
        }
    }

    /**
     * Plays the reward sound effect, then opens the dialog with the units for this reward type.
     * The position is passed through so onOk knows which list entry to update.
     */
    public static void openRewardDialog(final Activity a, final Reward reward, final RewardDialogCallBack rewardDialogCallBack, final int rewardPosition) {
        MediaManager.getInstance().playFx(a, MediaManager.FX_REWARD);
        DialogManager.openRewardDialog(
                a.getLayoutInflater(), a, null, a.getString(R.string.reward_title), reward.getRewardType(),
                RewardManager.getUnitsReward(reward.getRewardType()),
                rewardDialogCallBack, rewardPosition);
    }

    /**
     * setRibbon maps four of these values to ribbon drawables, and NONE gets no ribbon.
     */
    public enum InAppSaleType {NONE, BEST_VALUE, MORE_200, POPULAR, BEST_OFFER}
}
