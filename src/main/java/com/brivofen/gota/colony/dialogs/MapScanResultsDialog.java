/*
 * Builds a dialog that lists the locations found by a map scan around a coordinate, with one
 * inflated row per MapLocation. show stores the coordinate and the list in static fields that
 * initUI and populateItems then read, so show must run first, and each new call replaces the data
 * of the previous one. Each row is set up either as an unoccupied site, which offers exploring or
 * communicating, or as an army site, which offers scanning and attacking; the player's own army
 * has both buttons hidden. Row buttons hand off to other dialogs: scanning first checks the Radar
 * building level, and the action button derives an activity type from its own label and may ask to
 * drop the shield before opening the task force dialog.
 */
package com.brivofen.gota.colony.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.brivofen.gota.R;
import com.brivofen.gota.colony.ColonyGameManager;
import com.brivofen.gota.colony.ColonyGameModel;
import com.brivofen.gota.colony.managers.ActivitiesManager;
import com.brivofen.gota.colony.vo.UnitRequirement;
import com.brivofen.gota.dialogs.DialogManager;
import com.brivofen.gota.dialogs.GeneralDialogCallBack;
import com.brivofen.gota.storage.AnalyticsManager;
import com.brivofen.gota.storage.ArmyManager;
import com.brivofen.gota.storage.CountriesManager;
import com.brivofen.gota.utils.ImageUtils;
import com.brivofen.gota.vo.server.MapLocation;

import java.util.ArrayList;
import java.util.List;

public class MapScanResultsDialog {

    private static FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Scan centre shown in the coordinate line; set by show and read by initUI.
     */
    private static LatLng latLng;
    /**
     * Rows to display, in list order; set by show and iterated by populateItems. Every element
     * needs a non-null type, because populateItems calls equals on it.
     */
    private static List<MapLocation> mapLocations;

    /**
     * The static fields are assigned before initUI because initUI and populateItems read them.
     * Rows are filled in before the shared dialog behaviour is applied and the dialog is shown.
     */
    public static void show(final Activity activity, LatLng location, List<MapLocation> list, final GeneralDialogCallBack callBack){
        mFirebaseAnalytics = AnalyticsManager.getFirebaseAnalytics(activity);

        latLng = location;
        mapLocations = list;

        LayoutInflater inflater = LayoutInflater.from(activity);
        final View layout = inflater.inflate(R.layout.activity_map_scan_results, null);

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
        dialogBuilder.setView(layout);

        final AlertDialog dialog = dialogBuilder.create();
        initUI(activity, layout, dialog);

        DialogsUtils.setCommonDialogBehaviour(dialog, layout, null);

        dialog.show();
    }

    private static void initUI(final Activity activity, View layout, final AlertDialog dialog) {
        Typeface typeface = Typeface.createFromAsset(activity.getAssets(), "GothamBlack.otf");

        TextView tvTitle = layout.findViewById(R.id.tvTitle);
        tvTitle.setTypeface(typeface);

        TextView tvLatLng = layout.findViewById(R.id.tvLatLng);
        // %s formats each double with Double.toString, so latitude 32.5 and longitude 34.8 print
        // as "(32.5,34.8)" with no rounding.
        String text = String.format("(%s,%s)", latLng.latitude, latLng.longitude);
        tvLatLng.setText(text);

        populateItems(activity, layout, dialog);
    }

    private static void populateItems(final Activity activity, View layout, AlertDialog dialog) {
        LinearLayout scanItemsContainer = layout.findViewById(R.id.scanItemsContainer);
        // Row view ids count up from 0 in list order, so the third location's row gets id 2.
        int id = 0;
        for(final MapLocation mapLocation : mapLocations){
            View scanItem = activity.getLayoutInflater().inflate(R.layout.scan_item_content, null);

            Button btnScan = scanItem.findViewById(R.id.btnScan);
            Button btnAction = scanItem.findViewById(R.id.btnAction);
            TextView tvLocationName = scanItem.findViewById(R.id.locationName);
            TextView tvLevel = scanItem.findViewById(R.id.levelValue);
            ImageView ivLocation = scanItem.findViewById(R.id.locationImage);

            scanItem.setId(id);
            id++;
            // A null army id marks an unoccupied site, which shows the type's display name, its
            // level and the type image.
            if(mapLocation.getArmyId() == null) {
                tvLocationName.setText(ColonyGameManager.getLocationDisplayName(mapLocation.getType()));

                tvLevel.setVisibility(View.VISIBLE);
                String levelValue = String.format("level %s", mapLocation.getLevel());
                tvLevel.setText(levelValue);
                ivLocation.setImageResource(ImageUtils.getImageByName(mapLocation.getType()));

                // Only the exact type "Traders" gets COMMUNICATE, and every other unoccupied type
                // gets EXPLORE; the scan button is hidden in both cases.
                if(mapLocation.getType().equals("Traders")) {
                    btnScan.setVisibility(View.INVISIBLE);
                    btnAction.setText("COMMUNICATE");
                } else {
                    btnScan.setVisibility(View.INVISIBLE);
                    btnAction.setText("EXPLORE");
                }
            }
            else {
                // An occupied site takes its display name from the army name and hides the level
                // unless the type check below shows it again.
                tvLocationName.setText(ColonyGameManager.getLocationDisplayName(mapLocation.getArmyName()));

                tvLevel.setVisibility(View.INVISIBLE);

                // A flag is set only when a country code is present; otherwise this line sets no
                // image.
                if(mapLocation.getCountryCode() != null)
                    ivLocation.setImageResource(CountriesManager.getCountryByCode(mapLocation.getCountryCode()).getFlag());

                btnScan.setVisibility(View.VISIBLE);
                btnAction.setText("ATTACK");

                // Nomads and Pirates rows show a level and the type image, which replaces any flag
                // set above. Other armies instead get an underlined, link-coloured name that opens
                // that army's profile.
                if(mapLocation.getType().equals("Nomads") || mapLocation.getType().equals("Pirates")) {
                    tvLevel.setVisibility(View.VISIBLE);
                    String levelValue = String.format("level %s", mapLocation.getLevel());
                    tvLevel.setText(levelValue);
                    ivLocation.setImageResource(ImageUtils.getImageByName(mapLocation.getType()));
                }
                else {
                    tvLocationName.setTextColor(activity.getColor(R.color.color_link));
                    tvLocationName.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
                    tvLocationName.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ColonyProfileDialog.show(activity, mapLocation.getArmyId(), null);
                        }
                    });
                }

                // For the player's own army, the name becomes "<name> (you)" and both buttons are
                // hidden, so the row offers no scan or attack.
                if(mapLocation.getArmyId() != null && mapLocation.getArmyId().equals(ArmyManager.army.getId())){
                    tvLocationName.setText(String.format("%s (you)", ArmyManager.army.getName()));
                    btnScan.setVisibility(View.INVISIBLE);
                    btnAction.setVisibility(View.INVISIBLE);
                }
            }

            btnScan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With Radar at level 0, the scan opens a requirement dialog asking for Radar
                    // level 1 instead of scanning. The buildings map must hold a "Radar" entry for
                    // this lookup.
                    if(ArmyManager.army.getBuildings().get("Radar").level == 0){
                        List<UnitRequirement> unitRequirements = new ArrayList<>();
                        UnitRequirement unitRequirement = new UnitRequirement("Radar", 1);
                        unitRequirements.add(unitRequirement);
                        CommonlDialogs.showUnitRequirements(activity, "Radar", unitRequirements, ColonyGameModel.ProductionType.BUILDING);
                    }
                    else ScanDialog.show(activity, mapLocation.getArmyId(), null);

                }
            });

            btnAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    final com.brivofen.gota.vo.client.Activity.ActivityType activityType;
                    // The type is read back from the button label, so only EXPLORE gives
                    // EXPLORATION; both COMMUNICATE and ATTACK map to ATTACK.
                    if(btnAction.getText().equals("EXPLORE")) activityType = com.brivofen.gota.vo.client.Activity.ActivityType.EXPLORATION;
                    else activityType = com.brivofen.gota.vo.client.Activity.ActivityType.ATTACK;

                    // The "colony" type is matched case-insensitively. While the shield is active,
                    // OK removes the shield, opens the task force dialog and then sends the army
                    // to the server; CANCEL does nothing.
                    if(mapLocation.getType().toLowerCase().equals("Colony".toLowerCase()) && ColonyGameManager.isShieldActive()){
                        String message = "Attacking another player will remove your shield.";
                        DialogManager.showGeneralDialog(activity, activity.getLayoutInflater(), "SHIELD", "Your shield is active", message, -1, true, true, "OK", "CANCEL", new GeneralDialogCallBack() {
                            @Override
                            public void onOk() {
                                ColonyGameManager.removeShield(activity);
                                UnitsForTaskForceDialog.show(activity, activityType, mapLocation, null, null, null);
                                ArmyManager.updateArmyOnServer(activity);
                            }

                            @Override
                            public void onCancel() {

                            }
                        }, false);
                    }
                    else UnitsForTaskForceDialog.show(activity, activityType, mapLocation, null, null, null);
                }
            });

            // The row carries its MapLocation as a tag, alongside its numeric id.
            scanItem.setTag(mapLocation);
            scanItemsContainer.addView(scanItem);
        }
    }

    private static String getActivityId(){
        return "Activity" + ActivitiesManager.activities.size();
    }

}
