/*
 * Shows a dialog where the player pays oil to scan an outpost, then lists the outpost's managers,
 * members and visible units. `show` stores the outpost id and activity in static fields and
 * inflates the layout. `initUI` then derives scan accuracy and oil cost from the Radar building's
 * level information and wires the scan button. `doScan` takes the oil, calls the remote scan and
 * swaps the loading, start and result containers. On success, `populateMembers` and
 * `populateUnits` fill the two lists. All state is static and shared by these methods, so each
 * `show` call replaces the values left by the previous one.
 */
package com.brivofen.gota.colony.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.brivofen.gota.R;
import com.brivofen.gota.adapters.OutpostMemberItemAdapter;
import com.brivofen.gota.adapters.ScanUnitsAdapter;
import com.brivofen.gota.callbacks.NotEnoughResourcesCallBack;
import com.brivofen.gota.colony.ColonyGameModel;
import com.brivofen.gota.colony.vo.LevelInformation;
import com.brivofen.gota.dialogs.GeneralDialogCallBack;
import com.brivofen.gota.services.RemoteService;
import com.brivofen.gota.storage.AnalyticsManager;
import com.brivofen.gota.storage.ArmyManager;
import com.brivofen.gota.utils.DateUtils;
import com.brivofen.gota.vo.server.ArmyItem;
import com.brivofen.gota.vo.server.Building;
import com.brivofen.gota.vo.server.OutpostScan;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ScanOutpostDialog {
    private static ListView unitsListView, membersListView;
    private static View view;
    private static OutpostMemberItemAdapter outpostMemberItemAdapter;
    private static int accuracy;
    private static long scanCost;
    private static String outpostId;
    private static Activity activity;
    private static FirebaseAnalytics mFirebaseAnalytics;

    public static void show(Activity activity, String outpostId, final GeneralDialogCallBack generalDialogCallBack) {
        mFirebaseAnalytics = AnalyticsManager.getFirebaseAnalytics(activity);

        ScanOutpostDialog.outpostId = outpostId;
        ScanOutpostDialog.activity = activity;

        view = LayoutInflater.from(activity).inflate(R.layout.dialog_scan_outpost, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setView(view);
        final AlertDialog dialog = builder.create();

        initUI(activity, view, dialog);

        //Common dialog behaviour
        DialogsUtils.setCommonDialogBehaviour(dialog, view, null);

        dialog.show();
    }

    private static void initUI(final Activity activity, final View view, final AlertDialog dialog) {
        //Init title
        TextView title = view.findViewById(R.id.tvTitle);
        Typeface font = Typeface.createFromAsset(activity.getAssets(), "GothamBlack.otf");
        title.setTypeface(font);

        //Find the views
        final LinearLayout scanStartContainer = view.findViewById(R.id.scanStartContainer);
        final LinearLayout scanCompletedContainer = view.findViewById(R.id.scanCompletedContainer);
        final LinearLayout actionsButtonsContainer = view.findViewById(R.id.actionsButtonsContainer);
        final FrameLayout loadingContainer = view.findViewById(R.id.loadingContainer);

        //Populate scan accuracy and cost
        LevelInformation radarLevelInformation = ColonyGameModel.getInstance().buildingLevelInformation.get("Radar").get(((Building) ArmyManager.army.getBuildings().get("Radar")).getLevel());
        // Accuracy starts at 50 and adds the radar's production speed, for example 50 + 20 gives
        // 70%. The same value is shown twice and sent with the scan request.
        accuracy = 50 + radarLevelInformation.getProductionSpeed();

        TextView tvScanAccuracy = view.findViewById(R.id.scanAccuracy);
        TextView tvScanAccuracyBefore = view.findViewById(R.id.scanAccuracyBefore);
        tvScanAccuracy.setText(accuracy + "%");
        tvScanAccuracyBefore.setText(accuracy + "%");


        TextView tvScanCost = view.findViewById(R.id.tvScanCost);
        // Cost is 1000 plus the radar's production max, for example 1000 + 500 gives 1,500 oil.
        scanCost = 1000 + radarLevelInformation.getProductionMax();
        tvScanCost.setText(DateUtils.getCommaSeperatedNumber(scanCost));

        // Red is used only when the oil would go below zero, so having exactly the cost still
        // shows white.
        if((ArmyManager.army.getOil() - scanCost) < 0) {
            tvScanCost.setTextColor(activity.getResources().getColor(R.color.red));
        } else {
            tvScanCost.setTextColor(activity.getResources().getColor(R.color.white));
        }

        //Units
        unitsListView = view.findViewById(R.id.unitsListView);

        //Members
        membersListView = view.findViewById(R.id.membersListView);

        //Init views states
        scanStartContainer.setVisibility(View.VISIBLE);
        loadingContainer.setVisibility(View.GONE);

        //Button actions
        Button btnScan = view.findViewById(R.id.btnScan);
        btnScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //If cannot afford the oil
                if(ArmyManager.army.getOil() - scanCost < 0) {
                    // Both callbacks scan with `paidCrystals` true, so `doScan` takes no oil and
                    // gives none back on failure.
                    NotEnoughResourcesDialog.show(activity, 0, 0, 0, scanCost, new NotEnoughResourcesCallBack() {
                        @Override
                        public void onConvert() {
                            doScan(loadingContainer, scanStartContainer, scanCompletedContainer, actionsButtonsContainer, true);
                        }

                        @Override
                        public void onBuyCrystals() {
                            doScan(loadingContainer, scanStartContainer, scanCompletedContainer, actionsButtonsContainer, true);
                        }
                    });
                } else {
                    //Scan the outpost
                    doScan(loadingContainer, scanStartContainer, scanCompletedContainer, actionsButtonsContainer, false);
                }
            }
        });
    }

    private static void doScan(final FrameLayout loadingContainer, final LinearLayout scanStartContainer, final LinearLayout scanCompletedContainer, final LinearLayout actionsButtonsContainer, final boolean paidCrystals) {
        // The cost is captured before the request so that the refund matches the amount deducted,
        // even if another `show` call changes `scanCost` before the response arrives.
        final long paidCost = scanCost;
        // The oil is deducted and saved locally before the request is sent, and given back if
        // the request fails.
        if(!paidCrystals) {
            ArmyManager.army.setOil(ArmyManager.army.getOil() - scanCost);
            ArmyManager.saveArmyOnLocal(activity);
        }
        loadingContainer.setVisibility(View.VISIBLE);
        scanStartContainer.setVisibility(View.GONE);


        RemoteService.getInstance().getOutpostServiceApi().scanOutpost(ArmyManager.army.getAccessToken(), outpostId, accuracy, new Callback<OutpostScan>() {
            @Override
            public void success(OutpostScan outpostScan, Response response) {
                //Set scan result item
                scanCompletedContainer.setVisibility(View.VISIBLE);
                loadingContainer.setVisibility(View.GONE);
                // The action buttons stay hidden after a successful scan, so the same dialog
                // cannot start a second scan.
                actionsButtonsContainer.setVisibility(View.GONE);

                //populate members
                populateMembers(outpostScan);

                //populate units
                populateUnits(outpostScan);
            }

            // A failure gives back the deducted oil and shows the start layout again so the scan
            // can be retried.
            @Override
            public void failure(RetrofitError error) {
                if(!paidCrystals) {
                    ArmyManager.army.setOil(ArmyManager.army.getOil() + paidCost);
                    ArmyManager.saveArmyOnLocal(activity);
                }
                loadingContainer.setVisibility(View.GONE);
                scanStartContainer.setVisibility(View.VISIBLE);
                Toast.makeText(activity, "Scan failed. Please try again.", Toast.LENGTH_LONG).show();
            }
        });
    }

    private static void populateMembers(OutpostScan outpostScan) {
        ListView membersListView = view.findViewById(R.id.membersListView);

        // When the scan has neither managers nor members, the members list keeps no adapter and
        // stays empty.
        if(outpostScan.getManagers() == null && outpostScan.getMembers() == null) return;

        // When managers are present, members are appended into the scan's own managers list
        // instead of into a new list.
        List<ArmyItem> allMembers = outpostScan.getManagers() != null ? outpostScan.getManagers() : new ArrayList<ArmyItem>();
        // Only managers get map type 1, because the tagging loop runs before the members are
        // appended.
        for(ArmyItem armyItem : allMembers) {
            armyItem.setMapType(1);
        }
        if(outpostScan.getMembers() != null)
            allMembers.addAll(outpostScan.getMembers());

        outpostMemberItemAdapter = new OutpostMemberItemAdapter(activity,allMembers);
        membersListView.setAdapter(outpostMemberItemAdapter);
        outpostMemberItemAdapter.notifyDataSetChanged();

    }

    private static void populateUnits(OutpostScan outpostScan) {
        Map<String,Integer> units = new HashMap<String, Integer>();

        // Only ids with a positive count that are not in the model's stealth set are kept. For
        // example, `{a:3, b:0}` shows only `a`.
        for(String achievementId : outpostScan.getUnits().keySet()) {
            int units_count = outpostScan.getUnits().get(achievementId);
            if(units_count > 0 && !ColonyGameModel.getInstance().stealthUnis.contains(achievementId))
                units.put(achievementId, units_count);
        }

        //Init units
        ScanUnitsAdapter defenceUnitItemAdapter = new ScanUnitsAdapter(activity, units);

        unitsListView.setAdapter(defenceUnitItemAdapter);
        defenceUnitItemAdapter.notifyDataSetChanged();
    }
}
