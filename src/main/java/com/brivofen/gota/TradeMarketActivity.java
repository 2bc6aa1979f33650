/*
 * onCreate wires the views and then starts the first fetch. getMarketItemsFromServer switches to
 * the loading child, requests offers with the army's access token, and fills the list or the empty
 * child in the Retrofit callback. One refreshCallBack is handed to both the add and the trade
 * dialogs, and its onOk is the only thing that reloads the list after the first load. The callback
 * runs after the request returns and uses the viewFlipper and lvMarketItems fields set up earlier.
 */
package com.brivofen.gota;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.brivofen.gota.adapters.MarketItemsAdapter;
import com.brivofen.gota.colony.managers.ScreenManager;
import com.brivofen.gota.dialogs.DialogManager;
import com.brivofen.gota.dialogs.GeneralDialogCallBack;
import com.brivofen.gota.services.RemoteService;
import com.brivofen.gota.storage.AnalyticsManager;
import com.brivofen.gota.storage.ArmyManager;
import com.brivofen.gota.storage.FontsManager;
import com.brivofen.gota.vo.server.MarketItem;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The trade market: the offers on the server. A row opens the trade (or, for one's own offer, the
 * cancel) dialog, the add button the new-offer dialog; the list is fetched again after either
 * completes. The ViewFlipper shows child 0 while loading, 1 for the list and 2 when it is empty.
 */
public class TradeMarketActivity extends AppCompatActivity {

    /**
     * Sent as the size argument of every getMarketItems request.
     */
    public static final int MARKET_ITEMS_PAGE_SIZE = 100;
    private ViewFlipper viewFlipper;
    private ListView lvMarketItems;
    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * onCancel does nothing, so closing a dialog without confirming leaves the current list on
     * screen.
     */
    private final GeneralDialogCallBack refreshCallBack = new GeneralDialogCallBack() {
        @Override
        public void onOk() {
            getMarketItemsFromServer();
        }

        @Override
        public void onCancel() {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trade_market);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ScreenManager.hideSystemUI(this);
        getSupportActionBar().hide();
        mFirebaseAnalytics = AnalyticsManager.getFirebaseAnalytics(this);

        updateUI();
        // Must follow updateUI, because the fetch and its callback use the viewFlipper and
        // lvMarketItems fields it sets.
        getMarketItemsFromServer();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsManager.setCurrentScreen(this, mFirebaseAnalytics, AnalyticsManager.SCREEN.TRADE_CENTER);
    }

    private void updateUI() {
        viewFlipper = (ViewFlipper) findViewById(R.id.viewFlipper);
        lvMarketItems = (ListView) findViewById(R.id.marketItemsList);
        ((TextView) findViewById(R.id.tvTitle)).setTypeface(FontsManager.getBoldFont(this));

        ((Button) findViewById(R.id.btnBack)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        Button btnAdd = (Button) findViewById(R.id.btnAdd);
        btnAdd.setTypeface(FontsManager.getMediumFont(this));
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A confirmed new offer reaches refreshCallBack.onOk, which fetches the list
                // again.
                DialogManager.openAddMarketItemDialog(getLayoutInflater(), TradeMarketActivity.this, refreshCallBack);
            }
        });

        lvMarketItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter's item at that row is a MarketItem and is passed to the dialog,
                // which decides between trade and cancel.
                MarketItem marketItem = (MarketItem) parent.getItemAtPosition(position);
                DialogManager.openTradeActionDialog(getLayoutInflater(), TradeMarketActivity.this, marketItem, refreshCallBack);
            }
        });
    }

    private void getMarketItemsFromServer() {
        // The loading child is shown on every fetch, including refreshes after a dialog.
        viewFlipper.setDisplayedChild(0);
        // With no access token the literal "FIRST_LOGIN" is sent in its place.
        String token = ArmyManager.army.getAccessToken() == null ? "FIRST_LOGIN" : ArmyManager.army.getAccessToken();

        RemoteService.getInstance().getMarketServiceApi().getMarketItems(token, MARKET_ITEMS_PAGE_SIZE, new Callback<List<MarketItem>>() {
            @Override
            public void success(List<MarketItem> marketItems, Response response) {
                // A null or empty reply both show the empty child.
                if (marketItems == null || marketItems.isEmpty()) {
                    viewFlipper.setDisplayedChild(2);
                    return;
                }
                viewFlipper.setDisplayedChild(1);
                // A new adapter replaces the old one on each successful fetch.
                lvMarketItems.setAdapter(new MarketItemsAdapter(TradeMarketActivity.this, marketItems));
            }

            @Override
            public void failure(RetrofitError error) {
                // The list child stays empty after a failure.
                lvMarketItems.setAdapter(null);
                // A failure shows the list child rather than the empty child, so the empty child
                // means only that a successful reply had no offers.
                viewFlipper.setDisplayedChild(1);
                // The failure is only logged at info level; the user gets no message.
                Log.i("MARKET", "get market items failed! " + error.getMessage());
            }
        });
    }
}
