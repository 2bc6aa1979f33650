/*
 * Shows a build or upgrade dialog for one named colony building or outpost and, when confirmed,
 * starts its build timer. `show` inflates the layout, creates the `AlertDialog` and calls
 * `populateInfo`. If a build counter already exists for the name, `populateInfo` hands off to
 * `BuildInProgressDialog`; otherwise it fills in current and next level stats, costs and the right
 * button. The shared click listener either opens the unit requirements, asks for missing gold or
 * power, or calls `upgradeBuilding`, which stores and saves a `BuildCounter` and switches to the
 * progress dialog. The single instance, the static managers and the model are shared state, and
 * every `show` call overwrites the instance fields.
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

import com.google.firebase.analytics.FirebaseAnalytics;
import com.brivofen.gota.R;
import com.brivofen.gota.callbacks.NotEnoughResourcesCallBack;
import com.brivofen.gota.colony.ColonyGameManager;
import com.brivofen.gota.colony.ColonyGameModel;
import com.brivofen.gota.colony.vo.LevelInformation;
import com.brivofen.gota.colony.vo.OutpostManager;
import com.brivofen.gota.dialogs.CloseDialogCallBack;
import com.brivofen.gota.dialogs.GeneralDialogCallBack;
import com.brivofen.gota.storage.AnalyticsManager;
import com.brivofen.gota.storage.ArmyManager;
import com.brivofen.gota.storage.CountersManager;
import com.brivofen.gota.storage.TutorialManager;
import com.brivofen.gota.utils.DateUtils;
import com.brivofen.gota.vo.client.BuildCounter;
import com.brivofen.gota.vo.server.Building;

import java.util.List;

public class UpgradeDialog {

    /**
     * Single shared instance, created lazily by `getInstance`. Its fields hold the most recent
     * `show` call's activity, name and callback, so overlapping dialogs would share them.
     */
    private static UpgradeDialog buildingDialog = null;
    private Activity activity;
    private AlertDialog dialog;
    private View view;
    private String buildingName;
    private View closeArrow;
    private GeneralDialogCallBack generalDialogCallBack;

    /**
     * Static and replaced on every `show`, so it always belongs to the activity passed most
     * recently.
     */
    private static FirebaseAnalytics mFirebaseAnalytics;

    public static UpgradeDialog getInstance() {
        if (buildingDialog == null)
            buildingDialog = new UpgradeDialog();
        return buildingDialog;
    }

    private UpgradeDialog() {

    }

    public void show(final Activity activity, String buildingName, GeneralDialogCallBack generalDialogCallBack) {
        mFirebaseAnalytics = AnalyticsManager.getFirebaseAnalytics(activity);
        // This local shadows the `dialog` field, so `dialog.dialog` below is the `AlertDialog`
        // held by this same instance.
        final UpgradeDialog dialog = this;
        dialog.activity = activity;
        dialog.buildingName = buildingName;
        dialog.generalDialogCallBack = generalDialogCallBack;
        view = LayoutInflater.from(activity).inflate(R.layout.dialog_upgrade, null);
        closeArrow = view.findViewById(R.id.closeArrow);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
        alertDialogBuilder.setView(view);
        // The `AlertDialog` must exist before `populateInfo`, because that method calls `show` or
        // `cancel` on it.
        dialog.dialog = alertDialogBuilder.create();
        populateInfo();
        // The close callback uses the `generalDialogCallBack` parameter captured here rather than
        // the field, so a later `show` call does not change which callback this dialog reports to.
        DialogsUtils.setCommonDialogBehaviour(dialog.dialog, view, new CloseDialogCallBack() {
            @Override
            public void onClosed() {
                // The close arrow is visible only when `showTutorialArrows` turned it on. Closing
                // then completes MISSION_2 if the Gold Mine has been built (level above 0), saves
                // the tutorial state and logs the achievement.
                if (closeArrow != null && closeArrow.getVisibility() == View.VISIBLE) {
                    if (!TutorialManager.getTutorialValue("MISSION_2") && ArmyManager.army.getBuildings().get("Gold Mine").getLevel() > 0) {
                        TutorialManager.setTutorialValue("MISSION_2", true);
                        TutorialManager.saveOnLocal(activity);
                        AnalyticsManager.logEvent(mFirebaseAnalytics, "unlock_achievement", AnalyticsManager.ITEM_CATEGORY.TUTORIAL_MISSION, AnalyticsManager.ITEM_NAME.TUTORIAL_MISSION, "MISSION_2");
                    }
                    closeArrow.setVisibility(View.GONE);
                }
                if (generalDialogCallBack != null) {
                    generalDialogCallBack.onOk();
                }
            }
        });
    }

    private void populateInfo() {
        // When no counter map exists, the building counts as idle and the normal upgrade view is
        // built.
        Boolean buildInProgress = false;
        BuildCounter building = null;
        if (CountersManager.buildCounters == null) {
            buildInProgress = false;
        } else {
            building = CountersManager.buildCounters.get(buildingName);
            buildInProgress = building != null;
        }
        if (buildInProgress) {
            // Outposts pass the last visited outpost so the progress dialog can tie the counter to
            // it; other buildings pass null.
            BuildInProgressDialog.getInstance().show(activity, buildingName, building, ColonyGameModel.ProductionType.BUILDING, isOutpost() ? OutpostManager.lastVisitedOutpost : null, null);
            // Cancelling here means this dialog is never shown; only the progress dialog appears.
            dialog.cancel();
            return;
        }

        TextView tvUnitTitle = (TextView) view.findViewById(R.id.tvUnitTitle);
        Typeface tf = Typeface.createFromAsset(activity.getAssets(),
                "GothamBlack.otf");
        tvUnitTitle.setTypeface(tf);
        tvUnitTitle.setText(buildingName.toUpperCase());
        TextView tvLevel = (TextView) view.findViewById(R.id.tvLevel);
        TextView tvUpgradeTo = (TextView) view.findViewById(R.id.tvUpgradeTo);
        TextView tvProductionUpgrade = (TextView) view.findViewById(R.id.tvProductionUpgrade);
        LinearLayout line1CurrentContainer = (LinearLayout) view.findViewById(R.id.line1CurrentContainer);
        LinearLayout line2CurrentContainer = (LinearLayout) view.findViewById(R.id.line2CurrentContainer);
        LinearLayout line3CurrentContainer = (LinearLayout) view.findViewById(R.id.line3CurrentContainer);
        TextView line1CurrentLabel = (TextView) view.findViewById(R.id.line1CurrentLabel);
        TextView line2CurrentLabel = (TextView) view.findViewById(R.id.line2CurrentLabel);
        TextView line1CurrentValue = (TextView) view.findViewById(R.id.line1CurrentValue);
        TextView line2CurrentValue = (TextView) view.findViewById(R.id.line2CurrentValue);
        LinearLayout line1NextContainer = (LinearLayout) view.findViewById(R.id.line1NextContainer);
        LinearLayout line2NextContainer = (LinearLayout) view.findViewById(R.id.line2NextContainer);
        LinearLayout line3NextContainer = (LinearLayout) view.findViewById(R.id.line3NextContainer);
        TextView line1NextLabel = (TextView) view.findViewById(R.id.line1NextLabel);
        TextView line2NextLabel = (TextView) view.findViewById(R.id.line2NextLabel);
        TextView line1NextValue = (TextView) view.findViewById(R.id.line1NextValue);
        TextView line2NextValue = (TextView) view.findViewById(R.id.line2NextValue);
        TextView line3CurrentValue = (TextView) view.findViewById(R.id.line3CurrentValue);

        // A building is found by its exact name in the army map, and that name also keys the level
        // tables below.
        Building building2 = ArmyManager.army.getBuildings().get(buildingName);
        if (isOutpost()) {
            // Outposts do not use the army's entry; their level comes from the last visited
            // outpost instead.
            building2 = new Building(buildingName, OutpostManager.lastVisitedOutpost.getLevel());
        }
        // A stored level above 9 is reset to 0 and the army is saved, so the level table lookup
        // below never uses an index above 9.
        if (building2 != null && building2.getLevel() > 9) {
            building2.setLevel(0);
            ArmyManager.saveArmyOnLocal(activity);
        }
        // The level table is indexed by level, with entry 0 standing for "not built", so the
        // current stats come from the entry at the building's level.
        final LevelInformation currentLevelInformation = ColonyGameModel.getInstance().buildingLevelInformation.get(buildingName).get(building2.getLevel());

        // The last table entry is the top level. For example, a table of 6 entries makes level 5
        // the maximum and shows "Level: 5/5". The upgrade button and next-level panel are hidden,
        // and only current stats are shown before returning.
        if (building2.getLevel() == ColonyGameModel.getInstance().buildingLevelInformation.get(buildingName).size() - 1) {
            FrameLayout btnUpgradeContainer = (FrameLayout) view.findViewById(R.id.btnUpgradeContainer);
            FrameLayout nextLevelContainer = (FrameLayout) view.findViewById(R.id.nextLevelContainer);

            btnUpgradeContainer.setVisibility(View.INVISIBLE);
            nextLevelContainer.setVisibility(View.INVISIBLE);
            TextView tvUnitDetails = (TextView) view.findViewById(R.id.tvUnitDescription);
            tvUnitDetails.setText(ColonyGameModel.getInstance().buildingslInformation.get(buildingName));
            tvLevel.setText(String.format("Level: %s/%s", building2.getLevel(), ColonyGameModel.getInstance().buildingLevelInformation.get(buildingName).size() - 1));

            line1CurrentValue.setVisibility(View.VISIBLE);
            // Production speed is shown as a percentage bonus. The production maximum on the next
            // line is cast to int before formatting.
            line1CurrentValue.setText(String.format("+%s", DateUtils.getCommaSeperatedNumber(currentLevelInformation.getProductionSpeed())) + "%");

            line2CurrentContainer.setVisibility(View.VISIBLE);
            line2CurrentValue.setText(String.format("+%s", DateUtils.getCommaSeperatedNumber((int) currentLevelInformation.getProductionMax())));
            line3CurrentContainer.setVisibility(View.VISIBLE);

            handleTextByBuildingType(line1NextLabel, line2NextLabel, line1CurrentLabel, line2CurrentLabel, building2);
            dialog.show();
            return;
        }
        // Every cost and "next" value comes from the following entry. For example, at level 2 the
        // title reads "UPGRADE LEVEL 3" and gold, power and time come from entry 3.
        final LevelInformation nextLevelInformation = ColonyGameModel.getInstance().buildingLevelInformation.get(buildingName).get(building2.getLevel() + 1);

        //Current information
        if (building2.getLevel() == 0) {
            // Level 0 means not built yet: the current and next panels show "None" without values,
            // and the production upgrade line is hidden.
            tvLevel.setText("Not yet built");
            tvUpgradeTo.setText("BUILD");
            tvProductionUpgrade.setVisibility(View.GONE);
            line1CurrentContainer.setVisibility(View.VISIBLE);
            line1CurrentLabel.setText("None");
            line1CurrentValue.setVisibility(View.GONE);
            line1NextContainer.setVisibility(View.VISIBLE);
            line1NextLabel.setText("None");
            line1NextValue.setVisibility(View.GONE);


        } else {
            tvLevel.setText(String.format("Level: %s/%s", building2.getLevel(), ColonyGameModel.getInstance().buildingLevelInformation.get(buildingName).size() - 1));
            tvUpgradeTo.setText(String.format("UPGRADE LEVEL " + "%s", building2.getLevel() + 1));
            line1CurrentValue.setVisibility(View.VISIBLE);
            line1CurrentValue.setText(String.format("+%s", DateUtils.getCommaSeperatedNumber(currentLevelInformation.getProductionSpeed())) + "%");

            line2CurrentContainer.setVisibility(View.VISIBLE);
            line2CurrentValue.setText(String.format("+%s", DateUtils.getCommaSeperatedNumber((int) currentLevelInformation.getProductionMax())));

            line3CurrentContainer.setVisibility(View.VISIBLE);

            //Next information
            line1NextValue.setVisibility(View.VISIBLE);
            line1NextValue.setText(String.format("+%s", DateUtils.getCommaSeperatedNumber(nextLevelInformation.getProductionSpeed())) + "%");

            line2NextContainer.setVisibility(View.VISIBLE);
            line2NextValue.setText(String.format("+%s", DateUtils.getCommaSeperatedNumber((int) nextLevelInformation.getProductionMax())));

            // The storage line is shown for the current level only.
            line3NextContainer.setVisibility(View.GONE);
        }

        TextView tvGold = (TextView) view.findViewById(R.id.tvGold);
        tvGold.setText(DateUtils.getCommaSeperatedNumber((int) nextLevelInformation.getGold()));
        // A cost turns red when it is strictly greater than what the army holds. For example, 500
        // gold against 400 resources is red, while 400 against 400 stays white.
        tvGold.setTextColor(nextLevelInformation.getGold() > ArmyManager.army.getResources() ? activity.getResources().getColor(R.color.red) : activity.getResources().getColor(R.color.white));
        TextView tvPower = (TextView) view.findViewById(R.id.tvPower);
        tvPower.setText(DateUtils.getCommaSeperatedNumber((int) nextLevelInformation.getPower()));
        tvPower.setTextColor(nextLevelInformation.getPower() > ArmyManager.army.getPower() ? activity.getResources().getColor(R.color.red) : activity.getResources().getColor(R.color.white));
        TextView tvTime = (TextView) view.findViewById(R.id.tvTime);
        tvTime.setText(DateUtils.getBuildTimeString(nextLevelInformation.getBuildTime()));

        TextView tvUnitDetails = (TextView) view.findViewById(R.id.tvUnitDescription);
        tvUnitDetails.setText(ColonyGameModel.getInstance().buildingslInformation.get(buildingName));
        // The returned list holds the unmet unit requirements. An empty list shows the upgrade
        // button, and any entry shows the requirements button instead.
        final List buildingUnitRequirements = ColonyGameManager.isRequirementsMet(nextLevelInformation.getUnitRequirements());
        Button btnUpgrade = (Button) view.findViewById(R.id.btnUpgrade);
        btnUpgrade.setText(building2.getLevel() == 0 ? "BUILD" : "UPGRADE");
        Button btnRequirements = (Button) view.findViewById(R.id.btnRequirements);
        btnRequirements.setVisibility(buildingUnitRequirements.size() == 0 ? View.GONE : View.VISIBLE);
        btnUpgrade.setVisibility(buildingUnitRequirements.size() == 0 ? View.VISIBLE : View.GONE);

        // Label overrides come after the values are set; only the Radar gets its own labels.
        handleTextByBuildingType(line1NextLabel, line2NextLabel, line1CurrentLabel, line2CurrentLabel, building2);
        handleOutpostStorage(currentLevelInformation, line3CurrentValue, building2);

        // Both buttons share this listener, which branches on the same requirements list, so the
        // branch taken always matches the button that is visible.
        View.OnClickListener upgradeOrRequirements = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (buildingUnitRequirements.size() == 0) {
                    // If either cost exceeds the army's stock, the shortage dialog is offered. The
                    // `return` skips the `cancel` below, so this dialog stays open behind it until
                    // `upgradeBuilding` cancels it.
                    if (nextLevelInformation.getGold() > ArmyManager.army.getResources() || nextLevelInformation.getPower() > ArmyManager.army.getPower()) {
                        NotEnoughResourcesDialog.show(activity,
                                nextLevelInformation.getGold(),
                                nextLevelInformation.getPower(),
                                0L,
                                0L, new NotEnoughResourcesCallBack() {
                                    @Override
                                    public void onConvert() {
                                        // `true` starts the build without subtracting gold or
                                        // power in `upgradeBuilding`.
                                        upgradeBuilding(nextLevelInformation, true);
                                    }

                                    @Override
                                    public void onBuyCrystals() {
                                        upgradeBuilding(nextLevelInformation, true);
                                    }
                                });
                        return;
                    } else {
                        // With enough gold and power, the costs are deducted inside
                        // `upgradeBuilding`, which also cancels this dialog before the `cancel`
                        // below runs.
                        upgradeBuilding(nextLevelInformation, false);
                    }

                } else {
                    CommonlDialogs.showUnitRequirements(activity, buildingName, buildingUnitRequirements, ColonyGameModel.ProductionType.BUILDING);
                }
                // Reached after a direct upgrade or after opening the requirements list.
                dialog.cancel();

            }
        };
        btnUpgrade.setOnClickListener(upgradeOrRequirements);
        btnRequirements.setOnClickListener(upgradeOrRequirements);
        dialog.show();
        // Arrows are set after the dialog is shown, on views in the inflated layout.
        showTutorialArrows();
    }

    private void handleOutpostStorage(LevelInformation currentLevelInformation, TextView line3CurrentValue, Building building2) {
        // The storage value is filled in only for these three exact outpost names. Other buildings
        // keep whatever the layout shows.
        if (building2.getName().equals("Ground Outpost") || building2.getName().equals("Air Outpost") || building2.getName().equals("Sea Outpost")) {
            // The storage value is the current level's production maximum.
            line3CurrentValue.setText(DateUtils.getCommaSeperatedNumber(currentLevelInformation.getProductionMax()));
        }
    }

    private void handleTextByBuildingType(TextView line1NextLabel, TextView line2NextLabel, TextView line1CurrentLabel, TextView line2CurrentLabel, Building building2) {
        // Only the Radar relabels its two stat lines. Every other building keeps the layout's
        // default labels.
        if (building2.getName().equals("Radar")) {
            line1NextLabel.setText("Scan Accuracy");
            line1CurrentLabel.setText("Scan Accuracy");

            line2NextLabel.setText("Scan Cost");
            line2CurrentLabel.setText("Scan Cost");
        }
    }

    /**
     * Only the first matching branch runs. The build arrow points at the upgrade button for the
     * three tutorial buildings. If none of them applies and MISSION_14 is unfinished, the close
     * arrow is shown instead.
     */
    private void showTutorialArrows() {
        if (!TutorialManager.getTutorialValue("MISSION_2") && buildingName.equals("Gold Mine")) {
            ImageView buildArrow = (ImageView) view.findViewById(R.id.buildArrow);
            buildArrow.setVisibility(View.VISIBLE);
        } else if (!TutorialManager.getTutorialValue("MISSION_4") && buildingName.equals("Power Plant")) {
            ImageView buildArrow = (ImageView) view.findViewById(R.id.buildArrow);
            buildArrow.setVisibility(View.VISIBLE);
        } else if (!TutorialManager.getTutorialValue("MISSION_6") && buildingName.equals("Production Center")) {
            ImageView buildArrow = (ImageView) view.findViewById(R.id.buildArrow);
            buildArrow.setVisibility(View.VISIBLE);
        } else if (!TutorialManager.getTutorialValue("MISSION_14")) {
            view.findViewById(R.id.closeArrow).setVisibility(View.VISIBLE);
        }

        // From mission 4 on, the close arrow is always hidden, even when the MISSION_14 branch
        // showed it.
        if (ArmyManager.army.getCurrentMissionId() >= 4) {
            view.findViewById(R.id.closeArrow).setVisibility(View.GONE);
        }
    }

    /**
     * `onlyStorage` true means the counter is recorded without charging gold or power. Counters
     * are saved before the army, and the progress dialog then opens for the new counter.
     */
    private void upgradeBuilding(LevelInformation nextLevelInformation, boolean onlyStorage) {
        if (isOutpost()) {
            // Outpost counters are typed "OUTPOST" and carry the outpost's id and name. Other
            // buildings get a "PRODUCTION" counter; both start now with the next level's build
            // time.
            BuildCounter buildCounter = new BuildCounter(buildingName, nextLevelInformation.getBuildTime(), System.currentTimeMillis(), 1, "OUTPOST");
            buildCounter.setOutpostId(OutpostManager.lastVisitedOutpost.getId());
            buildCounter.setOutpostName(OutpostManager.lastVisitedOutpost.getName());
            CountersManager.putBuildCounter(buildCounter);
        } else {
            CountersManager.putBuildCounter(new BuildCounter(buildingName, nextLevelInformation.getBuildTime(), System.currentTimeMillis(), 1, "PRODUCTION"));
        }
        CountersManager.saveCountersOnLocal(activity);


        if (!onlyStorage) {
            ArmyManager.army.setResources(ArmyManager.army.getResources() - nextLevelInformation.getGold());
            ArmyManager.army.setPower(ArmyManager.army.getPower() - nextLevelInformation.getPower());
            ArmyManager.saveArmyOnLocal(activity);
        }
        // The counter is read back by building name, the same key `populateInfo` checks when the
        // dialog is next opened.
        BuildCounter currentProduction = CountersManager.buildCounters.get(buildingName);
        BuildInProgressDialog.getInstance().show(activity, buildingName, currentProduction, ColonyGameModel.ProductionType.BUILDING, isOutpost() ? OutpostManager.lastVisitedOutpost : null, null);
        dialog.cancel();

    }

    private boolean isOutpost() {
        // Case-insensitive substring test. For example, "Air Outpost" becomes "air outpost", which
        // contains "outpost", so it returns true.
        return buildingName.toLowerCase().contains("Outpost".toLowerCase());
    }

}
