/*
 * Shows a scan screen for the colony given by colonyId and asks the remote army service to scan
 * it. The scan accuracy and oil cost come from the player's Radar building level. show stores the
 * activity and colony id in static fields. initUI computes accuracy and scanCost into static
 * fields that doScan reads when the Scan button is pressed. A successful reply swaps the start
 * view for a list of scanned units, leaving out zero counts and stealth units.
 */
package com.brivofen.gota.colony.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.brivofen.gota.R;
import com.brivofen.gota.adapters.ScanUnitsAdapter;
import com.brivofen.gota.callbacks.NotEnoughResourcesCallBack;
import com.brivofen.gota.colony.ColonyGameModel;
import com.brivofen.gota.colony.vo.LevelInformation;
import com.brivofen.gota.dialogs.GeneralDialogCallBack;
import com.brivofen.gota.services.RemoteService;
import com.brivofen.gota.storage.AnalyticsManager;
import com.brivofen.gota.storage.ArmyManager;
import com.brivofen.gota.utils.DateUtils;
import com.brivofen.gota.vo.server.ArmyScan;
import com.brivofen.gota.vo.server.Building;

import java.util.HashMap;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * All state is static, so each call to show replaces the activity, colony id, list view, cost and
 * accuracy used by any scan still in flight.
 */
public class ScanDialog {

    private static FirebaseAnalytics mFirebaseAnalytics;
    private static ListView unitsListView;
    private static Activity activity;
    private static String colonyId;
    private static long scanCost;
    private static int accuracy;
    public static void show(Activity activity, String colonyId, final GeneralDialogCallBack callBack) {
        mFirebaseAnalytics = AnalyticsManager.getFirebaseAnalytics(activity);
        ScanDialog.colonyId = colonyId;
        ScanDialog.activity = activity;
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_scan_colony, null);
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
        alertDialog.setView(view);
        AlertDialog alert = alertDialog.create();
        initUI(activity, view, alert);
        DialogsUtils.setCommonDialogBehaviour(alert, view, null);
        alert.show();
    }

    private static void initUI(final Activity activity, View view, final AlertDialog alert) {
        TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        tvTitle.setTypeface(Typeface.createFromAsset(activity.getAssets(), "GothamBlack.otf"));
        final LinearLayout scanStartContainer = (LinearLayout) view.findViewById(R.id.scanStartContainer);
        final LinearLayout scanCompletedContainer = (LinearLayout) view.findViewById(R.id.scanCompletedContainer);
        final LinearLayout actionsButtonsContainer = (LinearLayout) view.findViewById(R.id.actionsButtonsContainer);
        final FrameLayout loadingContainer = (FrameLayout) view.findViewById(R.id.loadingContainer);
        // The Radar building's current level indexes its level-information list, and that entry
        // drives both accuracy and cost.
        LevelInformation buildingInformation = ColonyGameModel.getInstance().buildingLevelInformation.get("Radar").get(
                ((Building) ArmyManager.army.getBuildings().get("Radar")).getLevel());
        // Accuracy is the Radar entry's production speed plus 50, so a production speed of 20
        // gives 70%.
        accuracy =  buildingInformation.getProductionSpeed() + 50;
        TextView scanAccuracy = (TextView) view.findViewById(R.id.scanAccuracy);
        TextView scanAccuracyBefore = (TextView) view.findViewById(R.id.scanAccuracyBefore);
        scanAccuracy.setText(accuracy + "%");
        scanAccuracyBefore.setText(accuracy + "%");
        TextView tvScanCost = (TextView) view.findViewById(R.id.tvScanCost);
        // Cost is 1000 oil plus the Radar entry's production maximum, so a maximum of 500 gives
        // 1,500 oil.
        scanCost = 1000L + buildingInformation.getProductionMax();
        tvScanCost.setText(DateUtils.getCommaSeperatedNumber(scanCost));
        Resources resources = activity.getResources();
        // The cost turns red when the army's oil is below it, which is the same test the Scan
        // button uses.
        tvScanCost.setTextColor(ArmyManager.army.getOil() - scanCost < 0 ? resources.getColor(R.color.red) : resources.getColor(R.color.white));
        unitsListView = (ListView) view.findViewById(R.id.unitsListView);
        scanStartContainer.setVisibility(View.VISIBLE);
        loadingContainer.setVisibility(View.GONE);
        Button btnScan = (Button) view.findViewById(R.id.btnScan);
        btnScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A shortfall routes through NotEnoughResourcesDialog, and both resolution paths
                // call doScan with true so no oil is deducted here.
                if (ArmyManager.army.getOil() - scanCost < 0) {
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

                    return;
                }
                // With enough oil, false makes doScan deduct the cost and refund it if the request
                // fails.
                doScan(loadingContainer, scanStartContainer, scanCompletedContainer, actionsButtonsContainer, false);
            }
        });
    }

    /**
     * Oil is deducted and saved before the request is sent. On failure the deducted oil is
     * returned and the start view is shown again so the scan can be retried.
     */
    private static void doScan(final FrameLayout loadingContainer, final LinearLayout scanStartContainer, final LinearLayout scanCompletedContainer, final LinearLayout actionsButtonsContainer, final boolean elsewhere) {
        // The cost is copied at send time, so a refund returns the amount actually taken even if
        // another show call changes scanCost first.
        final long paidCost = scanCost;
        if (!elsewhere) {
            ArmyManager.army.setOil(ArmyManager.army.getOil() - scanCost);
            ArmyManager.saveArmyOnLocal(activity);
        }
        loadingContainer.setVisibility(View.VISIBLE);
        scanStartContainer.setVisibility(View.GONE);
        // The colony id and the computed accuracy are both sent to the service.
        RemoteService.getInstance().getArmyServiceApi().scanArmy(colonyId, accuracy, new Callback<ArmyScan>() {
            @Override
            public void success(final ArmyScan army, Response response) {
                scanCompletedContainer.setVisibility(View.VISIBLE);
                loadingContainer.setVisibility(View.GONE);
                // Hiding the action buttons after a successful scan leaves only the results on
                // screen.
                actionsButtonsContainer.setVisibility(View.GONE);
                populateUnits(army);
            }

            @Override
            public void failure(RetrofitError error) {
                // The refund uses the same elsewhere test as the deduction, so oil is only
                // returned when it was actually taken here.
                if (!elsewhere) {
                    ArmyManager.army.setOil(ArmyManager.army.getOil() + paidCost);
                    ArmyManager.saveArmyOnLocal(activity);
                }
                loadingContainer.setVisibility(View.GONE);
                scanStartContainer.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Keeps only units with a positive count that are not in the model's stealth list. For
     * example, {A: 3, B: 0} shows only A, and a stealth unit is hidden whatever its count.
     */
    private static void populateUnits(ArmyScan scanData) {
        Map<String, Integer> units = new HashMap<String, Integer>();
        for (String unitName : scanData.getUnits().keySet()) {
            int count = scanData.getUnits().get(unitName);
            if (count > 0&&!ColonyGameModel.getInstance().stealthUnis.contains(unitName)) {
                units.put(unitName, count);
            }
        }
        ScanUnitsAdapter adapter = new ScanUnitsAdapter(activity, units);
        // The adapter goes to the static list view set by the latest initUI.
        unitsListView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }


}
