/*
 * Shows the crystal balance from ArmyManager.army above a list built from
 * ArmyManager.initInAppPurchases, and sends each tapped row to buy. buy takes one of three paths.
 * The internal research crate is handed to InAppManager.handleInternalPurchase and the balance is
 * redrawn at once. Remove-ads is refused when the stored tutorial flag says it was already bought.
 * Any other item needs loaded SkuDetails and a non-null billing client before the billing flow is
 * launched. The balance is also redrawn on every resume.
 */
package com.brivofen.gota;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.SkuDetails;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.brivofen.gota.adapters.InAppItemsAdapter;
import com.brivofen.gota.colony.managers.ScreenManager;
import com.brivofen.gota.storage.AnalyticsManager;
import com.brivofen.gota.storage.ArmyManager;
import com.brivofen.gota.storage.FontsManager;
import com.brivofen.gota.storage.InAppManager;
import com.brivofen.gota.storage.TutorialManager;
import com.brivofen.gota.utils.DateUtils;
import com.brivofen.gota.vo.client.InAppPurchase;

/**
 * The shop as a screen: the in-app items of ArmyManager.inAppPurchases. A store item is bought
 * through the billing flow, as ShopDialog does; the research crate is paid with crystals.
 */
public class InAppActivity extends AppCompatActivity {

    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * A field because both onResume and buy redraw it through refresh.
     */
    private TextView tvCrystals;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_in_app);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ScreenManager.hideSystemUI(this);
        getSupportActionBar().hide();
        mFirebaseAnalytics = AnalyticsManager.getFirebaseAnalytics(this);

        ((TextView) findViewById(R.id.tvTitle)).setTypeface(FontsManager.getBoldFont(this));
        tvCrystals = (TextView) findViewById(R.id.tvCrystals);
        tvCrystals.setTypeface(FontsManager.getMediumFont(this));
        ((Button) findViewById(R.id.btnBack)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        ListView lvInApp = (ListView) findViewById(R.id.inAppList);
        // Final so the click listener can turn a row position back into its InAppPurchase.
        final InAppItemsAdapter adapter = new InAppItemsAdapter(this, ArmyManager.initInAppPurchases(), null, null);
        lvInApp.setAdapter(adapter);
        lvInApp.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row's InAppPurchase is passed on, and buy chooses its path by the purchase
                // id.
                buy(adapter.getItem(position));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsManager.setCurrentScreen(this, mFirebaseAnalytics, AnalyticsManager.SCREEN.IN_APP);
        // A purchase completes asynchronously, so the balance is read again on every return.
        refresh();
    }

    private void refresh() {
        // Reads the balance from the shared army on each call rather than keeping a copy, so it
        // shows whatever the purchase path just changed; needs ArmyManager.army to be set.
        tvCrystals.setText(DateUtils.getCommaSeperatedNumber(ArmyManager.army.getBlackCoins()));
    }

    private void buy(InAppPurchase purchase) {
        // Checked first, so the research crate never needs store details or a billing client.
        if (purchase.getId().equals(InAppManager.INTERNAL_RESEARCH_CRATE)) {
            InAppManager.handleInternalPurchase(purchase, this, false, mFirebaseAnalytics);
            // Redraws the balance right after the internal purchase call.
            refresh();
            return;
        }
        // Ownership of remove-ads is judged only by the locally stored REMOVE_ADS_BOUGHT flag;
        // while it is false the item goes through the store like any other.
        if (purchase.getId().equals(InAppManager.REMOVE_ADS)
                && TutorialManager.getTutorialValue(TutorialManager.REMOVE_ADS_BOUGHT)) {
            Toast.makeText(this, "Ads are already removed.", Toast.LENGTH_LONG).show();
            return;
        }

        // Without loaded store details (or billing) the item can't be bought now.
        SkuDetails sku = InAppManager.getSkuById(purchase.getId());
        if (sku == null || InAppManager.billingClient == null) {
            Toast.makeText(this, "The store is not available. Please try again later...", Toast.LENGTH_LONG).show();
            return;
        }
        // Logged before the launch, so a checkout is recorded even when the launch then fails.
        AnalyticsManager.logEvent(mFirebaseAnalytics, FirebaseAnalytics.Event.BEGIN_CHECKOUT,
                AnalyticsManager.ITEM_CATEGORY.INAPP_CLICKED, AnalyticsManager.ITEM_NAME.INAPP_ID, sku.getSku());
        BillingFlowParams params = BillingFlowParams.newBuilder().setSkuDetails(sku).build();
        // 0 is the billing library's OK response code.
        if (InAppManager.billingClient.launchBillingFlow(this, params).getResponseCode() != 0) {
            // Only the launch result is checked; the outcome of the purchase itself is not handled
            // in this method.
            Toast.makeText(this, "Launching billing flow failed. Please try again...", Toast.LENGTH_LONG).show();
        }
    }
}
