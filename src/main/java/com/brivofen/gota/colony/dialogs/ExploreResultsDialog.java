/*
 * Shows the results of an exploration: its titles and message, cargo hold, amounts of gold, power,
 * oil and crystals found and taken, and optionally one line about abandoned units. show() stores
 * the location in a static field before initUI reads it. Closing the dialog with its close button
 * calls the caller's callback onOk.
 */
package com.brivofen.gota.colony.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.brivofen.gota.R;
import com.brivofen.gota.dialogs.CloseDialogCallBack;
import com.brivofen.gota.dialogs.GeneralDialogCallBack;
import com.brivofen.gota.storage.AnalyticsManager;
import com.brivofen.gota.utils.DateUtils;
import com.brivofen.gota.utils.GeneralUtils;
import com.brivofen.gota.vo.client.ExploredLocation;

import java.util.Map;

public class ExploreResultsDialog {

    /**
     * Set by show() before initUI reads it; replaced each time the dialog is shown.
     */
    private static ExploredLocation exploredLocation;
    private static Activity activity;
    private static FirebaseAnalytics mFirebaseAnalytics;

    public static void show(Activity activity,
                            ExploredLocation exploredLocation,
                            final GeneralDialogCallBack generalDialogCallBack) {

        mFirebaseAnalytics = AnalyticsManager.getFirebaseAnalytics(activity);

        ExploreResultsDialog.activity = activity;
        ExploreResultsDialog.exploredLocation = exploredLocation;

        LayoutInflater inflater = LayoutInflater.from(activity);
        final View dialog = inflater.inflate(R.layout.dialog_explore_results,
                null);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setView(dialog);

        final AlertDialog alertDialog = builder.create();
        initUI(activity, dialog, alertDialog);

        // The close button reports to the caller through onOk. generalDialogCallBack must not be
        // null when the player presses close.
        DialogsUtils.setCommonDialogBehaviour(alertDialog, dialog, new CloseDialogCallBack() {
            @Override
            public void onClosed() {
                generalDialogCallBack.onOk();
            }
        });

        alertDialog.show();
    }

    private static void initUI(Activity activity, final View dialog,
                               final AlertDialog alertDialog) {

        // getting the title ready
        Typeface custom_font = Typeface.createFromAsset(activity.getAssets(),
                "GothamBlack.otf");
        TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
        tvTitle.setTypeface(custom_font);

        TextView tvContentTitle = (TextView) dialog.findViewById(R.id.tvContentTitle);
        tvContentTitle.setText(exploredLocation.getTitle());

        TextView tvLocation = (TextView) dialog.findViewById(R.id.tvLocation);
        tvLocation.setText(String.valueOf(exploredLocation.getContentTitle()));


        TextView contentMessage = (TextView) dialog.findViewById(R.id.contentMessage);
        contentMessage.setText(String.valueOf(exploredLocation.getContentMessage()));

        // Each amount below is formatted with DateUtils.getCommaSeperatedNumber.
        TextView tvCargoHold = (TextView) dialog.findViewById(R.id.tvCargoHold);
        tvCargoHold.setText(DateUtils.getCommaSeperatedNumber(exploredLocation.getCargoHold()));

        // The four "found" values fill the numbered result fields in order: gold, power, oil,
        // crystals.
        TextView tvGold = (TextView) dialog.findViewById(R.id.tvResourceFoundValue1);
        tvGold.setText(DateUtils.getCommaSeperatedNumber(exploredLocation.getGoldFound()));

        TextView tvPower = (TextView) dialog.findViewById(R.id.tvResourceFoundValue2);
        tvPower.setText(DateUtils.getCommaSeperatedNumber(exploredLocation.getPowerFound()));


        TextView tvOil = (TextView) dialog.findViewById(R.id.tvResourceFoundValue3);
        tvOil.setText(DateUtils.getCommaSeperatedNumber(exploredLocation.getOilFound()));

        TextView tvCrystals = (TextView) dialog.findViewById(R.id.tvResourceFoundValue4);
        tvCrystals.setText(DateUtils.getCommaSeperatedNumber(exploredLocation.getCrystalsFound()));

        // The "taken" values go to the fields named after each resource.
        TextView tvGoldTakeValue = (TextView) dialog.findViewById(R.id.tvGold);
        tvGoldTakeValue.setText(DateUtils.getCommaSeperatedNumber(exploredLocation.getGoldTaken()));

        TextView tvPowerTakeValue = (TextView) dialog.findViewById(R.id.tvPower);
        tvPowerTakeValue.setText(DateUtils.getCommaSeperatedNumber(exploredLocation.getPowerTaken()));

        TextView tvOilTakeValue = (TextView) dialog.findViewById(R.id.tvOil);
        tvOilTakeValue.setText(DateUtils.getCommaSeperatedNumber(exploredLocation.getOilTaken()));

        TextView tvCrystalsTakeeValue = (TextView) dialog.findViewById(R.id.tvCrystals);
        tvCrystalsTakeeValue.setText(DateUtils.getCommaSeperatedNumber(exploredLocation.getCrystalsTaken()));

        View abondenedUnitsContainer = dialog.findViewById(R.id.abondenedUnitsContainer);
        // The abandoned-units line is shown only for a non-null, non-empty map; otherwise the
        // section is GONE.
        if (exploredLocation.getAbondendUnits() != null && exploredLocation.getAbondendUnits().size() != 0) {
            abondenedUnitsContainer.setVisibility(View.VISIBLE);
            TextView tvAbondenedUnits = (TextView) dialog.findViewById(R.id.tvAbondenedUnits);
            // Only the first entry the map's iterator returns is shown; any other entries are not
            // displayed.
            Map.Entry<String, Integer> entry = exploredLocation.getAbondendUnits().entrySet().iterator().next();
            // For an entry with key "Tank" and value 3, the text is "We found 3 abandoned "
            // followed by the name form GeneralUtils.getNameAsPlural returns for "Tank" and 3.
            tvAbondenedUnits.setText(String.format("We found %s abandoned %s", entry.getValue(), GeneralUtils.getNameAsPlural(entry.getKey(), entry.getValue())));
        } else {
            abondenedUnitsContainer.setVisibility(View.GONE);
        }
    }
}
