/*
 * Builds a shop dialog with one row per in-app purchase in ArmyManager.inAppPurchases, and starts
 * a Google Play Billing purchase flow when a row's buy button is tapped. show stores the activity
 * and callback in static fields and inflates the layout. initUI sets the title font and calls
 * populateItems to fill the rows. Each row's buy button carries its InAppPurchase as a view tag,
 * which the click listener reads back to find the SKU. All state is static, so each show call
 * replaces what the previous call stored.
 */
package com.brivofen.gota.colony.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.SkuDetails;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.brivofen.gota.R;
import com.brivofen.gota.dialogs.GeneralDialogCallBack;
import com.brivofen.gota.storage.AnalyticsManager;
import com.brivofen.gota.storage.ArmyManager;
import com.brivofen.gota.storage.InAppManager;
import com.brivofen.gota.storage.TutorialManager;
import com.brivofen.gota.utils.DateUtils;
import com.brivofen.gota.utils.ImageUtils;
import com.brivofen.gota.vo.client.InAppPurchase;

import java.util.List;

public class ShopDialog {
    private static LinearLayout itemsContainer;
    private static Activity activity;
    private static GeneralDialogCallBack generalDialogCallBack;
    private static int unitsCounter;
    private static InAppPurchase selectedInAppPurchase;
    private static FirebaseAnalytics mFirebaseAnalytics;

    public static void show(
            final Activity activity, final GeneralDialogCallBack generalDialogCallBack) {
        mFirebaseAnalytics = AnalyticsManager.getFirebaseAnalytics(activity);

        View view =  LayoutInflater.from(activity).inflate(R.layout.dialog_shop, null);

        ShopDialog.activity=activity;
        ShopDialog.generalDialogCallBack = generalDialogCallBack;

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
        dialogBuilder.setView(view);

        AlertDialog dialog = dialogBuilder.create();

        initUI(activity,view, dialog);
        // Passing null means no extra work is done when the dialog closes.
        DialogsUtils.setCommonDialogBehaviour(dialog, view, null);

        dialog.show();
    }

    private static void initUI(final Activity activity, View view, final AlertDialog dialog) {
        TextView tvTitle= view.findViewById(R.id.tvTitle);
        // The font is loaded from the app's assets on every show call.
        tvTitle.setTypeface(Typeface.createFromAsset(activity.getAssets(),  "GothamBlack.otf"));

        populateItems(activity, view, dialog);
    }

    private static void populateItems(final Activity activity, final View view, final AlertDialog dialog) {
        List<InAppPurchase> inAppPurchases = ArmyManager.inAppPurchases;

        LinearLayout linearLayout = view.findViewById(R.id.attackUnitsItemsContainer);

        // An empty list leaves the container with no rows.
        for (final InAppPurchase inAppPurchase : inAppPurchases) {
            // don't show internal research crate
            if (inAppPurchase.getId().equals("internal_research_crate")) {
                continue;
            }

            LayoutInflater inflater = activity.getLayoutInflater();
            View listItem = inflater.inflate(R.layout.dialog_inapp_horizontal_item_content, null);

            String name = String.valueOf(inAppPurchase.getName());
            TextView tvName = (TextView) listItem.findViewById(R.id.name);
            tvName.setText(name);

            TextView tvCostValue = (TextView) listItem.findViewById(R.id.costValue);
            TextView tvCrystals = (TextView) listItem.findViewById(R.id.tvCrystals);
            tvCrystals.setText(DateUtils.getCommaSeperatedNumber(inAppPurchase.getAmount()));
            LinearLayout crystalsContainer = listItem.findViewById(R.id.crystalsContainer);

            LinearLayout buttonLinearLayout = listItem.findViewById(R.id.buttonLinearLayout);

            ImageView ivCrystals = listItem.findViewById(R.id.ivCrystals);

            // remove_ads keeps the layout's default image; every other id maps to an image by
            // name.
            if (!inAppPurchase.getId().equals("remove_ads")) {
                ivCrystals.setImageResource(ImageUtils.getImageByName(inAppPurchase.getId()));
            }

            // The price text falls back in order. A loaded SKU shows its store price. A
            // "promotion" id shows its description. Anything else shows the literal 5.
            SkuDetails sku = InAppManager.getSkuById(inAppPurchase.getId());
            if (sku!=null) {
                tvCostValue.setText(sku.getPrice());
            } else if (inAppPurchase.getId().startsWith("promotion")) {
                tvCostValue.setText(inAppPurchase.getDescription());
            } else {
                tvCostValue.setText(String.valueOf(5));
            }

            FrameLayout ribon= listItem.findViewById(R.id.ribonFl);
            // Rows with no sale type hide the ribbon; otherwise InAppManager fills it in for this
            // purchase.
            if (inAppPurchase.getInAppSaleType() == InAppManager.InAppSaleType.NONE) {
                ribon.setVisibility(View.GONE);
            }
            else {
                ribon.setVisibility(View.VISIBLE);

                InAppManager.setRibbon(inAppPurchase, ribon);
            }

            final Button btnBuy = listItem.findViewById(R.id.btnBuy);
            // The tag lets the shared listener recover which purchase a tapped button belongs to.
            btnBuy.setTag(inAppPurchase);

            // remove_ads grants no crystals, so the amount and its icon are hidden but keep their
            // space.
            if (inAppPurchase.getId().equals("remove_ads")) {
                crystalsContainer.setVisibility(View.INVISIBLE);
                ivCrystals.setVisibility(View.INVISIBLE);
            }

            // The buy button is hidden once the tutorial flag records that ads were removed.
            if (inAppPurchase.getId().equals("remove_ads") && TutorialManager.getTutorialValue("REMOVE_ADS_BOUGHT")) {
                btnBuy.setVisibility(View.INVISIBLE);
            }

            setClickListener(listItem);

            linearLayout.addView(listItem);
        }

    }

    private static void setClickListener(View listItem) {
        final Button btnBuy= (Button) listItem.findViewById((R.id.btnBuy));
        btnBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The purchase comes from the button's tag set in populateItems, not from a
                // captured variable.
                InAppPurchase purchase = (InAppPurchase) view.getTag();
                selectedInAppPurchase=purchase;

                String currentInAppPurchase= purchase.getId();

                SkuDetails sku = InAppManager.getSkuById(currentInAppPurchase);
                // Without store details for this id, the tap does nothing.
                if (sku != null) {
                    AnalyticsManager.logEvent(mFirebaseAnalytics, FirebaseAnalytics.Event.BEGIN_CHECKOUT,
                            AnalyticsManager.ITEM_CATEGORY.INAPP_CLICKED,
                            AnalyticsManager.ITEM_NAME.INAPP_ID,
                            sku.getSku());

                    BillingFlowParams params= BillingFlowParams
                            .newBuilder()
                            .setSkuDetails(sku)
                            .build();
                    // A non-zero code means the billing flow did not launch, since 0 is the
                    // library's OK response. The purchase result itself is not returned here.
                    int responseCode= InAppManager.billingClient.launchBillingFlow(activity, params).getResponseCode();

                    if (responseCode!=0) {
                        Toast.makeText(activity, "Launching billing flow failed. Please try again...", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
    }
}
