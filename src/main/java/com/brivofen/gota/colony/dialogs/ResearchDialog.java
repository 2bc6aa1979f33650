/*
 * Shows the research screen for the main army (when the outpost is null) or for one outpost, and
 * starts timed research on an item. The screen lists each research item with its level, next
 * upgrade, power and oil cost, and build time. show stores the activity and outpost in static
 * fields that the later steps read. If a research counter is already running, it opens the
 * in-progress dialog instead of the list. The Research button checks power and oil; a shortfall
 * goes through NotEnoughResourcesDialog first. doResearch then registers a BuildCounter, saves it,
 * opens the progress dialog and closes this one.
 */
package com.brivofen.gota.colony.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.brivofen.gota.R;
import com.brivofen.gota.callbacks.NotEnoughResourcesCallBack;
import com.brivofen.gota.colony.ColonyGameManager;
import com.brivofen.gota.colony.ColonyGameModel;
import com.brivofen.gota.colony.vo.ResearchInformation;
import com.brivofen.gota.colony.vo.UnitRequirement;
import com.brivofen.gota.dialogs.DialogManager;
import com.brivofen.gota.dialogs.GeneralDialogCallBack;
import com.brivofen.gota.storage.AnalyticsManager;
import com.brivofen.gota.storage.ArmyManager;
import com.brivofen.gota.storage.CountersManager;
import com.brivofen.gota.storage.TutorialManager;
import com.brivofen.gota.utils.DateUtils;
import com.brivofen.gota.vo.client.BuildCounter;
import com.brivofen.gota.vo.server.Outpost;
import com.brivofen.gota.vo.server.RndItem;

import java.util.List;
import java.util.Map;

public class ResearchDialog {

    private static Activity activity;
    private static FirebaseAnalytics mFirebaseAnalytics;
    private static int tutorialStep;
    private static Outpost outpost;

    /**
     * The outpost decides which item map, level table, name table and counter type every later
     * step uses, so one call serves both the army and an outpost.
     */
    public static void show(Activity activity, Outpost outpost, GeneralDialogCallBack callBack) {
        mFirebaseAnalytics = AnalyticsManager.getFirebaseAnalytics(activity);
        View view = LayoutInflater.from(activity).inflate(R.layout.activity_rnd, null);
        // The static fields are set before checkForBuildInProgress because that method and
        // doResearch read the static activity and outpost, not parameters.
        ResearchDialog.activity = activity;
        ResearchDialog.outpost = outpost;
        // Returns before any dialog is built, so while a research counter is active only the
        // in-progress dialog appears.
        if (checkForBuildInProgress(outpost)) return;
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
        alertDialog.setView(view);
        AlertDialog alert = alertDialog.create();
        initUI(activity, view, alert);
        DialogsUtils.setCommonDialogBehaviour(alert, view, null);
        alert.show();
        // The intro is only offered for outposts, and only after the research dialog is showing.
        if (outpost != null) {
            showFirstTimeResearch(activity);
        }
    }

    /**
     * OK and Cancel both set the flag and save it locally, so however the intro is closed it is
     * not shown again.
     */
    private static void showFirstTimeResearch(final Activity activity) {
        boolean viewed = TutorialManager.getTutorialValue("OUTPOSTS_FIRST_RESEARCH");
        if (!viewed)
            DialogManager.showGeneralDialog(activity, activity.getLayoutInflater(), "OUTPOST RESEARCH",
                    "This screen manages the research for this outpost","Once an outpost got taken over all the research information is getting reset." ,-1, false, true,
                    "OK", "", new GeneralDialogCallBack() {
                        @Override
                        public void onOk() {
                            TutorialManager.setTutorialValue("OUTPOSTS_FIRST_RESEARCH", true);
                            TutorialManager.saveOnLocal(activity);
                        }

                        @Override
                        public void onCancel() {
                            TutorialManager.setTutorialValue("OUTPOSTS_FIRST_RESEARCH", true);
                            TutorialManager.saveOnLocal(activity);
                        }
                    }, true);
    }

    /**
     * The army and outposts keep separate counter pools, chosen by getCountersManagerType. Only
     * the first active counter is shown, and a true result tells show to stop.
     */
    private static boolean checkForBuildInProgress(Outpost outpost) {
        List<BuildCounter> inProgressBuilds = CountersManager.getBuildCountersInProgress(getCountersManagerType(outpost));
        if (inProgressBuilds.size() > 0) {

            BuildCounter buildCounter = inProgressBuilds.get(0);
            BuildInProgressDialog.getInstance().show(activity, buildCounter.getName(), buildCounter, ColonyGameModel.ProductionType.RESEARCH, outpost, null);

            return true;
        }
        return false;
    }


    private static void initUI(final Activity activity, View view, final AlertDialog alertDialog) {
        TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        tvTitle.setTypeface(Typeface.createFromAsset(activity.getAssets(), "GothamBlack.otf"));
        populateItems(activity, view, alertDialog);
    }

    /**
     * Builds one row per research item. Every data source switches on the static outpost: item
     * levels come from the army or the outpost, and the level and name tables come from the
     * matching model maps.
     */
    private static void populateItems(final Activity activity, View view, final AlertDialog alert) {
        LinearLayout researchItemsContainer = (LinearLayout) view.findViewById(R.id.researchItemsContainer);
        int id = 0;
        Map<String, RndItem> itemRnds = outpost == null ? ArmyManager.army.getRndItems() : outpost.getRndItems();
        Map<String, List<ResearchInformation>> rndInformation;
        if (outpost == null) {
            rndInformation = ColonyGameModel.getInstance().researchLevelInformation;
        } else {
            rndInformation = ColonyGameModel.getInstance().researchOutpostLevelInformation;
        }
        Map<String, String> names;
        if (outpost == null) {
            names = ColonyGameModel.getInstance().researchInformation;
        } else {
            names = ColonyGameModel.getInstance().researchOutpostInformation;
        }
        for (final RndItem rnd : itemRnds.values()) {
            View rndItem = activity.getLayoutInflater().inflate(R.layout.rnd_item_content, null);
            final TextView upgradeInformation = (TextView) rndItem.findViewById(R.id.upgradeInformation);
            final LinearLayout powerContainer = (LinearLayout) rndItem.findViewById(R.id.powerContainer);
            final TextView tvMaxLevel = (TextView) rndItem.findViewById(R.id.tvMaxLevel);
            final TextView ownedValue = (TextView) rndItem.findViewById(R.id.ownedValue);

            final TextView tvPower = (TextView) rndItem.findViewById(R.id.tvPower);
            final TextView tvOil = (TextView) rndItem.findViewById(R.id.tvOil);
            final LinearLayout oilContainer = (LinearLayout) rndItem.findViewById(R.id.oilContainer);
            final LinearLayout timeContainer = (LinearLayout) rndItem.findViewById(R.id.timeContainer);
            final Button btnResearch = (Button) rndItem.findViewById(R.id.btnResearch);
            final Button btnRequirements = (Button) rndItem.findViewById(R.id.btnRequirements);
            final List<ResearchInformation> researchInformations = rndInformation.get(rnd.getName());
            // Row ids count up from 0 in the map's iteration order.
            rndItem.setId(id);
            id++;
            TextView rndName = (TextView) rndItem.findViewById(R.id.rndName);
            rndName.setText(rnd.getName());
            // A level equal to the number of level entries means every level is researched. For
            // example, 5 entries at level 5 show "Level 5/5" and the upgrade from the last entry,
            // index 4. All cost, time and button views are then hidden, leaving only the max-level
            // label.
            if (rndInformation.get(rnd.getName()).size() == rnd.getLevel()) {
                ownedValue.setText(String.format("Level %s/%s", rnd.getLevel(), rndInformation.get(rnd.getName()).size()));
                upgradeInformation.setText(String.format("%s%s", names.get(rnd.getName())
                        , researchInformations.get(researchInformations.size() - 1).getUpgrade()));
                powerContainer.setVisibility(View.GONE);
                oilContainer.setVisibility(View.GONE);
                timeContainer.setVisibility(View.GONE);
                btnResearch.setVisibility(View.GONE);
                btnRequirements.setVisibility(View.GONE);
                tvMaxLevel.setVisibility(View.VISIBLE);
            } else {
                // A level above 9 is reset to 0 and saved before the level is used as an index
                // into the level list.
                if (rnd.getLevel() > 9) {
                    rnd.setLevel(0);
                    ArmyManager.saveArmyOnLocal(activity);
                }
                // The current level indexes the entry for the next upgrade. At level 2 of 5, entry
                // index 2 (the third level) supplies the costs, and the row reads "Level 2/5".
                final ResearchInformation rndMetaInfo = rndInformation.get(rnd.getName()).get(rnd.getLevel());
                // Every item except "Outpost Capacity" gets a literal percent sign after the
                // upgrade value, from the escaped "%%".
                upgradeInformation.setText(String.format(rnd.getName().equals("Outpost Capacity") ? "%s%s" : "%s%s%%"
                        , names.get(rnd.getName())
                        , researchInformations.get(rnd.getLevel()).getUpgrade()));
                ownedValue.setText(String.format("Level %s/%s", rnd.getLevel(), researchInformations.size()));
                // The power and oil costs turn red when they exceed what the army currently holds;
                // otherwise they stay white.
                tvPower.setTextColor(rndMetaInfo.getPower() > ArmyManager.army.getPower() ?
                        activity.getResources().getColor(R.color.red) :
                        activity.getResources().getColor(R.color.white));
                tvPower.setText(DateUtils.getCommaSeperatedNumber((int) rndMetaInfo.getPower()));
                tvOil.setTextColor(rndMetaInfo.getOil() > ArmyManager.army.getOil() ?
                        activity.getResources().getColor(R.color.red) :
                        activity.getResources().getColor(R.color.white));
                tvOil.setText(DateUtils.getCommaSeperatedNumber((int) rndMetaInfo.getOil()));
                TextView tvTime = (TextView) rndItem.findViewById(R.id.tvTime);
                tvTime.setText(DateUtils.getBuildTimeString(rndMetaInfo.getBuildTime()));
                // The list holds the requirements not yet met. When it is empty only Research is
                // shown, otherwise only Requirements, so exactly one of the two buttons is
                // visible.
                List<UnitRequirement> unBuiltRequirements = ColonyGameManager.isRequirementsMet(rndMetaInfo.getUnitRequirements());
                btnRequirements.setVisibility(unBuiltRequirements.size() == 0 ? View.GONE : View.VISIBLE);
                btnResearch.setVisibility(unBuiltRequirements.size() == 0 ? View.VISIBLE : View.GONE);

                setClickListener(activity, rndItem, btnResearch, btnRequirements, unBuiltRequirements, rndMetaInfo, rnd, alert);
            }

            rndItem.setTag(rnd);
            researchItemsContainer.addView(rndItem);
        }
    }

    /**
     * The level entry and item are captured per row, so each row's buttons act on their own
     * research level.
     */
    private static void setClickListener(final Activity activity, View view, Button btnResearch, final Button btnRequirements
            , final List<UnitRequirement> unBuiltRequirements, final ResearchInformation rndInformation, final RndItem rnd, final AlertDialog alert) {
        btnResearch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                RndItem tag = (RndItem) v.getTag();
                // Either resource falling short is enough to route through
                // NotEnoughResourcesDialog.
                if (rndInformation.getPower() > ArmyManager.army.getPower() || rndInformation.getOil() > ArmyManager.army.getOil()) {
                    NotEnoughResourcesDialog.show(activity, 0, rndInformation.getPower(), rndInformation.getOil(), 0, new NotEnoughResourcesCallBack() {
                        @Override
                        public void onConvert() {
                            // Both resolution paths pass true, so doResearch does not deduct power
                            // or oil here.
                            doResearch(rndInformation, rnd, alert, true);
                        }

                        @Override
                        public void onBuyCrystals() {
                            doResearch(rndInformation, rnd, alert, true);
                        }
                    });

                    return;
                }
                // With enough of both resources, false makes doResearch deduct the costs from the
                // army.
                doResearch(rndInformation, rnd, alert, false);

            }
        });
        btnRequirements.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CommonlDialogs.showUnitRequirements(activity, rnd.getName(), unBuiltRequirements, ColonyGameModel.ProductionType.RESEARCH);
            }
        });
    }

    /**
     * The counter is saved before the resources are deducted, so the research is stored even when
     * elseWhere skips the deduction. The counter is then read back by item name and passed to the
     * progress dialog, and this dialog is cancelled.
     */
    private static void doResearch(ResearchInformation rndInformation, final RndItem rnd, final AlertDialog alert, boolean elseWhere) {
        CountersManager.putBuildCounter(new BuildCounter(rnd.getName(), rndInformation.getBuildTime()
                , System.currentTimeMillis(), 1, getCountersManagerType(outpost)));
        CountersManager.saveCountersOnLocal(activity);
        if (!elseWhere) {
            ArmyManager.army.setPower(ArmyManager.army.getPower() - rndInformation.getPower());
            ArmyManager.army.setOil(ArmyManager.army.getOil() - rndInformation.getOil());
            ArmyManager.saveArmyOnLocal(activity);
        }
        BuildCounter buildCounter = CountersManager.buildCounters.get(rnd.getName());
        BuildInProgressDialog.getInstance().show(activity, rnd.getName(), buildCounter, ColonyGameModel.ProductionType.RESEARCH, outpost, null);
        alert.cancel();
    }

    /**
     * The null outpost selects the army's counter pool, and any outpost selects the outpost pool.
     */
    private static String getCountersManagerType(Outpost outpost) {
        return outpost == null ? "RESEARCH" : "RESEARCH_OUTPOST";
    }

    public void refreshData() {

    }
}
