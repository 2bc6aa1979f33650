/*
 * Shows the black-coin cost of covering missing oil, aluminum, steel and crystals, and offers two
 * ways forward: pay that cost from the balance, or buy a crystal pack through Google Play Billing.
 * show stores the activity, callback, view and dialog in static fields that initUI, the button
 * listeners and the polling runnable all read, so only one such dialog can work at a time. Once a
 * purchase flow launches, checkForEnoughCrystals records the balance and starts a Handler poll
 * every 3000 ms. The runnable deducts the cost when the balance has grown by the pack amount, or
 * gives up after ten retries. Results reach the caller through onConvert or onBuyCrystals.
 */
package com.brivofen.gota.colony.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.brivofen.gota.R;
import com.brivofen.gota.callbacks.NotEnoughResourcesCallBack;
import com.brivofen.gota.colony.ColonyGameManager;
import com.brivofen.gota.dialogs.SkuQueriedCallBack;
import com.brivofen.gota.storage.AnalyticsManager;
import com.brivofen.gota.storage.ArmyManager;
import com.brivofen.gota.storage.InAppManager;
import com.brivofen.gota.utils.DateUtils;
import com.tuyenmonkey.mkloader.MKLoader;

import java.util.ArrayList;
import java.util.List;

public class NotEnoughResourcesDialog {

    private static Activity activity;
    /**
     * Black-coin balance captured when polling starts; the purchase counts as arrived once the
     * balance reaches this value plus crystalsAmountBySkuDetails.
     */
    private static long crystalsBefore;
    /**
     * Amount the chosen pack grants, according to InAppManager; it is displayed and also used as
     * the expected rise in balance.
     */
    private static long crystalsAmountBySkuDetails;
    /**
     * Black-coin cost of all missing resources; it is deducted on convert or after a purchase
     * lands.
     */
    private static long convertToCrystalsValue;
    private static Handler checkEnoughCrystalsHandler;
    /**
     * Poll runs in the current purchase check; reset by checkForEnoughCrystals and on success.
     */
    private static int retryTimesCounter;
    /**
     * Delay in milliseconds before the first poll and between later polls.
     */
    public static final int POLL_FOO_IN_APP_TO_FINISH = 3000;

    private static View view;
    private static AlertDialog dialog;

    private static FirebaseAnalytics mFirebaseAnalytics;

    private static NotEnoughResourcesCallBack notEnoughResourcesCallBack;

    // Polls until the purchased crystals have arrived, then pays the conversion cost
    private static Runnable checkEnoughCrystalsRunner = new Runnable() {
        @Override
        public void run() {
            // Trace: the first run comes 3 s after launch, and runs 1 to 10 each repost. On run 11
            // there is no repost and the failure branch fires, so the wait lasts about 33 s. After
            // a success the counter is 0, so the failure check below is skipped.
            retryTimesCounter++;

            // Example: with 500 before and a 1,000 pack, success needs 1,500 or more. The
            // conversion cost is then taken from the new balance and saved.
            if(ArmyManager.army.getBlackCoins() >= (crystalsBefore+crystalsAmountBySkuDetails)){
                retryTimesCounter = 0;
                ArmyManager.army.setBlackCoins(ArmyManager.army.getBlackCoins() - convertToCrystalsValue);
                ArmyManager.saveArmyOnLocal(activity);
                // The dialog is cancelled here only when a callback was given.
                if(notEnoughResourcesCallBack != null){
                    notEnoughResourcesCallBack.onBuyCrystals();
                    dialog.cancel();
                }
            } else {
                if(retryTimesCounter <= 10){
                    checkEnoughCrystalsHandler.postDelayed(this,POLL_FOO_IN_APP_TO_FINISH);
                }
            }

            if(retryTimesCounter > 10){
                Toast toast = Toast.makeText(activity,"Something went wrong! Please try again...", Toast.LENGTH_LONG);
                toast.show();
                dialog.cancel();
            }
        }
    };

    /**
     * All four amounts feed the conversion cost; crystalsNeeded also decides how the offered pack
     * is sized.
     */
    public static void show(Activity aActivity, final long oilNeeded, final long aluminumNeeded,final long steelNeeded, final long crystalsNeeded, NotEnoughResourcesCallBack aNotEnoughResourcesCallBack){
        mFirebaseAnalytics = AnalyticsManager.getFirebaseAnalytics(aActivity);

        LayoutInflater inflater = aActivity.getLayoutInflater();
        view = inflater.inflate(R.layout.general_dialog_no_resources, null);

        activity = aActivity;
        notEnoughResourcesCallBack = aNotEnoughResourcesCallBack;

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
        dialogBuilder.setView(view);

        dialog = dialogBuilder.create();

        initUI(oilNeeded, aluminumNeeded, steelNeeded, crystalsNeeded);

        DialogsUtils.setCommonDialogBehaviour(dialog, view, null);

        dialog.show();
    }

    private static void initUI(final long oilNeeded, final long aluminumNeeded, final long steelNeeded, final long crystalsNeeded) {
        final TextView tvCrystals = view.findViewById(R.id.tvCrystals);
        Button btnClose = view.findViewById(R.id.btnClose);
        Button btnCancel = view.findViewById(R.id.btnCancel);
        final MKLoader pbLoading = view.findViewById(R.id.pbLoading);

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        convertToCrystalsValue = ColonyGameManager.calculateCrystalsConvertion(oilNeeded,aluminumNeeded,steelNeeded,crystalsNeeded);

        tvCrystals.setText(DateUtils.getCommaSeperatedNumber(convertToCrystalsValue));

        // The cost is shown in white only when it is affordable and non-zero, and the convert
        // button appears only when it is affordable and above zero. A cost of 0 therefore shows
        // red with no convert button.
        int colorId;
        if(convertToCrystalsValue <= ArmyManager.army.getBlackCoins() && convertToCrystalsValue != 0)
            colorId = R.color.white;
        else colorId = R.color.red;

        tvCrystals.setTextColor(activity.getResources().getColor(colorId));

        final Button btnConvert = view.findViewById(R.id.btnConvert);
        if(convertToCrystalsValue <= ArmyManager.army.getBlackCoins() && convertToCrystalsValue > 0)
            btnConvert.setVisibility(View.VISIBLE);
        else btnConvert.setVisibility(View.INVISIBLE);

        SkuDetails skuToBuy;

        // The pack is sized to the missing crystals when there are any, otherwise to the whole
        // conversion cost.
        if (crystalsNeeded > 0) {
            skuToBuy = InAppManager.getSkuByCrystalsNeeded(crystalsNeeded);
        } else {
            skuToBuy = InAppManager.getSkuByCrystalsNeeded(convertToCrystalsValue);
        }

        TextView tvCrystalsToBuy = view.findViewById(R.id.tvCrystalsToBuy);

        crystalsAmountBySkuDetails = InAppManager.getCrystalsAmountBySkuDetails(skuToBuy);
        tvCrystalsToBuy.setText(DateUtils.getCommaSeperatedNumber(crystalsAmountBySkuDetails));

        // The query list holds the pack's SKU, or stays empty when no pack matched.
        List<String> skuList = new ArrayList<String>() {
            {
                if (skuToBuy != null) {
                    add(skuToBuy.getSku());
                }
            }
        };

        // The buy button gets its listener only once SKU details come back non-empty; before that,
        // or on an empty result, this code sets no listener on it.
        InAppManager.getSkuDetails(skuList, new SkuQueriedCallBack() {
            @Override
            public void success(List<SkuDetails> skuDetailsList) {

                if (skuDetailsList == null || skuDetailsList.size() <= 0)
                    return;

                // Only the first returned details are used, both for the price text and for the
                // billing parameters.
                SkuDetails skuData = skuDetailsList.get(0);

                BillingFlowParams billingFlowParams = null;

                if (skuData != null) {
                    billingFlowParams = BillingFlowParams.newBuilder().setSkuDetails(skuData).build();
                    TextView tvPrice = view.findViewById(R.id.tvPrice);
                    String price = String.valueOf(skuData.getPrice());
                    tvPrice.setText(price);
                }

                final SkuDetails finalSkuData = skuData;

                Button btnBuyCrystals = view.findViewById(R.id.btnBuyCrystals);
                final BillingFlowParams finalBillingFlowParams = billingFlowParams;
                btnBuyCrystals.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (finalSkuData == null) {
                            Toast.makeText(activity, "Billing failed. Please try again...", Toast.LENGTH_LONG).show();
                            return;
                        }

                        // After an OK launch, the offer is logged and the balance polling starts.
                        // The purchase result itself is not read here; only the rise in balance is
                        // checked.
                        BillingResult billingResult = InAppManager.billingClient.launchBillingFlow(activity, finalBillingFlowParams);
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            AnalyticsManager.logEvent(mFirebaseAnalytics, "present_offer", AnalyticsManager.ITEM_CATEGORY.OFFER_SHOW, AnalyticsManager.ITEM_NAME.OFFER_ID, finalSkuData.getSku());
                            checkForEnoughCrystals(btnBuyCrystals, btnCancel, btnClose, pbLoading);
                        } else {
                            AnalyticsManager.logEvent(mFirebaseAnalytics, "present_offer", AnalyticsManager.ITEM_CATEGORY.OFFER_FAILED, AnalyticsManager.ITEM_NAME.OFFER_ID, finalSkuData.getSku());
                            Toast.makeText(activity, "Launching billing flow failed. Please try again...", Toast.LENGTH_LONG).show();
                        }
                    }
                });

            }

            @Override
            public void failure() {
                Toast.makeText(activity,"Billing failed. Please try again...",Toast.LENGTH_LONG).show();
            }
        });

        btnConvert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The balance is checked again at click time, because the visibility test ran when
                // the dialog was built.
                if((ArmyManager.army.getBlackCoins() - convertToCrystalsValue) < 0){
                    Toast.makeText(activity,"Something went wrong! Please try again...",Toast.LENGTH_LONG).show();
                    return;
                }
                ArmyManager.army.setBlackCoins(ArmyManager.army.getBlackCoins() - convertToCrystalsValue);
                ArmyManager.saveArmyOnLocal(activity);
                if(notEnoughResourcesCallBack != null){
                    notEnoughResourcesCallBack.onConvert();
                    dialog.cancel();
                }

            }
        });

    }

    /**
     * Hides the buy and cancel buttons, shows the loader, records the balance and schedules the
     * first poll. new Handler() binds to the calling thread's looper, and since this is called
     * from a click, the polls run on the UI thread.
     */
    private static void checkForEnoughCrystals(Button btnBuy, Button btnCancel, Button btnClose, MKLoader pbLoading){
        retryTimesCounter = 0;

        btnBuy.setVisibility(View.INVISIBLE);
        btnCancel.setVisibility(View.INVISIBLE);
        pbLoading.setVisibility(View.VISIBLE);

        crystalsBefore = ArmyManager.army.getBlackCoins();

        checkEnoughCrystalsHandler = new Handler();
        checkEnoughCrystalsHandler.postDelayed(checkEnoughCrystalsRunner,POLL_FOO_IN_APP_TO_FINISH);
    }

}
