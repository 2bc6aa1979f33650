/*
 * Shows a countdown dialog for one in-progress building, research or unit-production job. The
 * player can finish the job early with crystals or a rewarded video ad, or cancel it. One shared
 * instance is reused: show stores the job's counter, type, outpost and callback in fields,
 * inflates the layout and calls populateInfo. populateInfo fills the texts, wires the buttons,
 * shows the dialog and starts a one-second tick loop on a Handler. Every finishing path (timer
 * expiry, paying crystals, either resource-dialog outcome, a rewarded ad) hands the job to
 * ColonyGameManager.finishBuilding and then cancels the dialog. Tutorial mission flags hide the
 * cancel button and gate the ad button, and paying crystals can mark the next mission complete.
 */
package com.brivofen.gota.colony.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Typeface;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.brivofen.gota.R;
import com.brivofen.gota.ads.AdmobManager;
import com.brivofen.gota.callbacks.NotEnoughResourcesCallBack;
import com.brivofen.gota.colony.ColonyGameManager;
import com.brivofen.gota.colony.ColonyGameModel;
import com.brivofen.gota.colony.vo.OutpostManager;
import com.brivofen.gota.dialogs.BuildInProgressDialogCallBack;
import com.brivofen.gota.dialogs.CloseDialogCallBack;
import com.brivofen.gota.dialogs.DialogManager;
import com.brivofen.gota.dialogs.GeneralDialogCallBack;
import com.brivofen.gota.dialogs.RewardCallBack;
import com.brivofen.gota.storage.AnalyticsManager;
import com.brivofen.gota.storage.ArmyManager;
import com.brivofen.gota.storage.CountersManager;
import com.brivofen.gota.storage.MediaManager;
import com.brivofen.gota.storage.TutorialManager;
import com.brivofen.gota.utils.DateUtils;
import com.brivofen.gota.utils.GeneralUtils;
import com.brivofen.gota.vo.client.BuildCounter;
import com.brivofen.gota.vo.server.Army;
import com.brivofen.gota.vo.server.ArmyUnit;
import com.brivofen.gota.vo.server.Building;
import com.brivofen.gota.vo.server.Outpost;
import com.brivofen.gota.vo.server.RndItem;
import com.tuyenmonkey.mkloader.MKLoader;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds state for one dialog at a time; the listeners read activity, unitName, buildCounter,
 * productionType and outpost through these fields, so a later show call changes what an earlier
 * dialog's listeners see.
 */
public class BuildInProgressDialog {
    private Activity activity;
    private AlertDialog dialog;
    private View view;
    private String unitName;
    private BuildCounter buildCounter;
    private BuildInProgressDialogCallBack buildInProgressDialogCallBack;
    private MKLoader pbLoading;
    /**
     * Assigned only in showTutorialArrows; the tick loop reads its visibility to decide whether
     * the ad button may appear.
     */
    private FrameLayout finishNowArrow;
    private Button btnWatchAdFinishNow;
    /**
     * Set at the end of show; the watch-ad button goes through AdmobManager.getAvailableRewardAd
     * and showRewardedVideoAd rather than this field.
     */
    private RewardedVideoAd rewardedVideoAd;

    private ColonyGameModel.ProductionType productionType;
    private Outpost outpost;

    private Button btnCancel;

    /**
     * Lazily created by getInstance; the private constructor keeps it the only instance.
     */
    private static BuildInProgressDialog buildInProgressDialog;
    /**
     * Refreshed from the current activity on every show; the tutorial-mission events in the
     * finish-now handler log through it.
     */
    private static FirebaseAnalytics mFirebaseAnalytics;

    public static BuildInProgressDialog getInstance() {
        if (buildInProgressDialog == null) {
            buildInProgressDialog = new BuildInProgressDialog();
        }

        return buildInProgressDialog;
    }

    private BuildInProgressDialog() {

    }

    /**
     * Call on a thread with a Looper, normally the UI thread, because populateInfo creates a
     * Handler there. buildCounter supplies startTime and buildTime in milliseconds; outpost only
     * matters for research and may be null.
     */
    public void show(Activity activity, String unitName, BuildCounter buildCounter, ColonyGameModel.ProductionType productionType, Outpost outpost, BuildInProgressDialogCallBack buildInProgressDialogCallBack) {
        mFirebaseAnalytics = AnalyticsManager.getFirebaseAnalytics(activity);

        this.activity = activity;
        this.unitName = unitName;
        this.buildCounter = buildCounter;
        this.productionType = productionType;
        this.outpost = outpost;
        this.buildInProgressDialogCallBack = buildInProgressDialogCallBack;

        view = LayoutInflater.from(activity).inflate(R.layout.dialog_build_in_progress, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setView(view);

        dialog = builder.create();

        // populateInfo already applies the common dialog behaviour and shows the dialog, so the
        // call below applies it again, this time with a no-op close callback.
        populateInfo();

        DialogsUtils.setCommonDialogBehaviour(dialog, view, new CloseDialogCallBack() {
            @Override
            public void onClosed() {
            }
        });

        rewardedVideoAd = AdmobManager.loadRewardedAd(activity);
    }

    /**
     * Relies on show having set view, dialog, activity and the job fields first. Remaining time is
     * in milliseconds: startTime 1,000,000 and buildTime 60,000 at now 1,030,000 give 30,000.
     */
    public void populateInfo() {
        long timeRemaining = (buildCounter.getBuildTime() + buildCounter.getStartTime()) - new Date().getTime();

        String unitTitle = null;
        String upgradeTo = null;
        String buildingName = null;
        int currentLevel = 0;
        String verb = null;
        String buildingFinishedText = null;

        // Each branch sets the title, the upgrade line, the verb and a two-slot format string that
        // the finishing code fills with a name and a level or amount.
        if (productionType == ColonyGameModel.ProductionType.BUILDING) {
            Building building = ArmyManager.army.getBuildings().get(unitName);

            if (building == null) {
                // A building not yet in the army map is treated as one named after the last
                // visited outpost, taking that outpost's level as its current level.
                building = new Building(OutpostManager.lastVisitedOutpost.getName(), OutpostManager.lastVisitedOutpost.getLevel());
            }

            unitTitle = unitName.toUpperCase();

            currentLevel = building.getLevel();
            upgradeTo = String.format("Level %s", currentLevel + 1);
            verb = "Building";
            buildingFinishedText = "Your %s level %s has finished construction!";
            buildingName = building.getName();
        } else if (productionType == ColonyGameModel.ProductionType.RESEARCH) {
            // Outpost research entries override army entries with the same key, so the outpost's
            // level is shown when both exist.
            RndItem rndItem = getUnifiedRndItems(ArmyManager.army, outpost).get(unitName);

            currentLevel = rndItem.getLevel();
            upgradeTo = String.format("%s level %s", rndItem.getName(), currentLevel + 1);
            unitTitle = "Research Labs";
            verb = "Researching";
            buildingFinishedText = "Your %s level %s research has finished!";
            buildingName = rndItem.getName();
        } else if (productionType == ColonyGameModel.ProductionType.UNIT) {
            // For units currentLevel holds the owned amount, not a level; this class's
            // finishBuilding adds buildAmount to it.
            currentLevel = ArmyManager.army.getArmyUnits().get(unitName).getAmount();

            upgradeTo = String.format("%s %s", buildCounter.getBuildAmount(), GeneralUtils.getNameAsPlural(unitName, buildCounter.getBuildAmount()));
            unitTitle = "Production Center";
            verb = "Constructing";
            buildingName = unitName;
            buildingFinishedText = "Your %s %s are ready!";
        }

        TextView tvUnitTitle = (TextView) view.findViewById(R.id.tvUnitTitle);
        tvUnitTitle.setTypeface(Typeface.createFromAsset(activity.getAssets(), "GothamBlack.otf"));
        tvUnitTitle.setText(unitTitle.toUpperCase());

        ((TextView) view.findViewById(R.id.tvInProgressMessage)).setText(String.format("%s... Please wait for completion.\n Alternatively, use crystals to finish now.", verb));
        ((TextView) view.findViewById(R.id.tvUpgradingTo)).setText(upgradeTo);

        final TextView tvTime = (TextView) view.findViewById(R.id.tvTime);
        tvTime.setText(DateUtils.getBuildTimeString(timeRemaining));

        // One crystal per 14 seconds of remaining time
        final TextView tvCrystals = (TextView) view.findViewById(R.id.tvCrystals);
        // Integer division truncates: 100,000 ms is 100 s, giving 7. Nothing raises a zero to one
        // here, so with under 14 s left this first shows 0 until the first tick replaces it.
        tvCrystals.setText(DateUtils.getCommaSeperatedNumber((int) (timeRemaining / 1000 / 14)));

        final Button btnFinishNow = (Button) view.findViewById(R.id.btnFinishNow);
        btnWatchAdFinishNow = (Button) view.findViewById(R.id.btnWatchAdFinishNow);
        // The ad button and loader both start hidden; only the tick loop reveals the ad button.
        btnWatchAdFinishNow.setVisibility(View.GONE);

        pbLoading = (MKLoader) view.findViewById(R.id.pbLoading);
        pbLoading.setVisibility(View.GONE);

        // The runnable re-posts itself every 1000 ms on this Handler, so the loop lives until time
        // runs out or the cancel confirmation removes its callbacks.
        final Handler handler = new Handler();
        // Final copies let the anonymous listeners below pass the values computed above to
        // ColonyGameManager.finishBuilding.
        final String finalBuildingFinishedText = buildingFinishedText;
        final String finalBuildingName = buildingName;
        final int finalCurrentLevel = currentLevel;
        // Posted with zero delay, the first tick runs after populateInfo returns, by which point
        // showTutorialArrows has assigned finishNowArrow.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                long timeRemaining = (buildCounter.getBuildTime() + buildCounter.getStartTime()) - new Date().getTime();

                // Once time is up the job is finished and the dialog closed without re-posting,
                // which ends the loop.
                if (timeRemaining <= 0) {
                    ColonyGameManager.finishBuilding(activity, productionType, unitName, buildCounter, finalBuildingFinishedText, finalBuildingName, finalCurrentLevel, outpost, null, true);
                    dialog.cancel();
                } else {
                    tvTime.setText(DateUtils.getBuildTimeString(timeRemaining));

                    int crystalsReq = ((int) (timeRemaining / 1000 / 14));
                    // Clamps to one so a job with under 14 s left still costs a crystal: 9,500 ms
                    // gives 0, shown as 1.
                    crystalsReq = crystalsReq <= 0 ? 1 : crystalsReq;

                    tvCrystals.setText(String.valueOf(crystalsReq));

                    handler.postDelayed(this, 1000);

                    // The ad option appears only near the end and outside the tutorial.
                    // crystalsReq of 10 or less means under 154 s remain (153,999 ms gives 10).
                    // The finish-now arrow must also be GONE, and AdmobManager must report an
                    // available reward ad.
                    if (crystalsReq <= 10 && finishNowArrow.getVisibility() == View.GONE) {
                        if (AdmobManager.getAvailableRewardAd() != null) {
                            btnWatchAdFinishNow.setVisibility(View.VISIBLE);
                        } else {
                            btnWatchAdFinishNow.setVisibility(View.GONE);
                        }
                    } else {
                        btnWatchAdFinishNow.setVisibility(View.GONE);
                    }
                }
            }
        }, 0);

        btnFinishNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cost is recomputed from the clock at click time rather than read from the label,
                // with the same 14-second rate and one-crystal minimum.
                long timeRemaining = (buildCounter.getBuildTime() + buildCounter.getStartTime()) - new Date().getTime();

                int crystalsReq = ((int) (timeRemaining / 1000 / 14));
                crystalsReq = crystalsReq <= 0 ? 1 : crystalsReq;


                // With too few crystals, NotEnoughResourcesDialog is shown for crystalsReq and
                // this dialog stays open. Either of its outcomes finishes the job and closes this
                // dialog; no crystals are deducted here on that path.
                if (ArmyManager.army.getBlackCoins() < crystalsReq) {
                    NotEnoughResourcesDialog.show(activity, 0, 0, 0, crystalsReq, new NotEnoughResourcesCallBack() {
                        @Override
                        public void onConvert() {
                            ColonyGameManager.finishBuilding(activity, productionType, unitName, buildCounter, finalBuildingFinishedText, finalBuildingName, finalCurrentLevel, outpost, null, true);
                            dialog.cancel();
                        }

                        @Override
                        public void onBuyCrystals() {
                            ColonyGameManager.finishBuilding(activity, productionType, unitName, buildCounter, finalBuildingFinishedText, finalBuildingName, finalCurrentLevel, outpost, null, true);
                            dialog.cancel();
                        }
                    });
                    return;
                }

                AnalyticsManager.logEvent(
                        AnalyticsManager.getFirebaseAnalytics(activity),
                        FirebaseAnalytics.Event.SPEND_VIRTUAL_CURRENCY,
                        AnalyticsManager.ITEM_CATEGORY.OTHER_CRSYTALS_SPENT,
                        AnalyticsManager.ITEM_NAME.CRYSTALS_SPENT_SOURCE,
                        "finish_now"
                );

                // Crystals are stored as the army's black coins; the balance check above keeps
                // this subtraction from going below zero.
                ArmyManager.army.setBlackCoins((ArmyManager.army.getBlackCoins() - crystalsReq));

                ColonyGameManager.finishBuilding(activity, productionType, unitName, buildCounter, finalBuildingFinishedText, finalBuildingName, finalCurrentLevel, outpost, null, true);

                // Only the first incomplete mission whose condition holds is marked per click,
                // checked in the order 2, 4, 6, 8. Each check reads a named building or unit entry
                // directly, so those entries must exist in the army maps.
                if (!TutorialManager.getTutorialValue("MISSION_2") && ArmyManager.army.getBuildings().get("Gold Mine").getLevel() > 0) {
                    TutorialManager.setTutorialValue("MISSION_2", true);

                    AnalyticsManager.logEvent(mFirebaseAnalytics, FirebaseAnalytics.Event.UNLOCK_ACHIEVEMENT, AnalyticsManager.ITEM_CATEGORY.TUTORIAL_MISSION, AnalyticsManager.ITEM_NAME.TUTORIAL_MISSION, "MISSION_2");

                } else if (!TutorialManager.getTutorialValue("MISSION_4") && ArmyManager.army.getBuildings().get("Power Plant").getLevel() > 0) {
                    TutorialManager.setTutorialValue("MISSION_4", true);

                    AnalyticsManager.logEvent(mFirebaseAnalytics, FirebaseAnalytics.Event.UNLOCK_ACHIEVEMENT, AnalyticsManager.ITEM_CATEGORY.TUTORIAL_MISSION, AnalyticsManager.ITEM_NAME.TUTORIAL_MISSION, "MISSION_4");

                } else if (!TutorialManager.getTutorialValue("MISSION_6") && ArmyManager.army.getBuildings().get("Production Center").getLevel() > 0) {
                    TutorialManager.setTutorialValue("MISSION_6", true);

                    AnalyticsManager.logEvent(mFirebaseAnalytics, FirebaseAnalytics.Event.UNLOCK_ACHIEVEMENT, AnalyticsManager.ITEM_CATEGORY.TUTORIAL_MISSION, AnalyticsManager.ITEM_NAME.TUTORIAL_MISSION, "MISSION_6");

                } else if (!TutorialManager.getTutorialValue("MISSION_8") && ArmyManager.army.getArmyUnits().get("Stryker").getAmount() >= 10) {
                    TutorialManager.setTutorialValue("MISSION_8", true);

                    AnalyticsManager.logEvent(mFirebaseAnalytics, FirebaseAnalytics.Event.UNLOCK_ACHIEVEMENT, AnalyticsManager.ITEM_CATEGORY.TUTORIAL_MISSION, AnalyticsManager.ITEM_NAME.TUTORIAL_MISSION, "MISSION_8");
                }

                // Saved on every successful purchase, whether or not a mission flag changed.
                TutorialManager.saveOnLocal(activity);

                dialog.cancel();
            }
        });

        btnWatchAdFinishNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hiding the button while the ad runs stops a second request; the loader shows
                // progress instead.
                btnWatchAdFinishNow.setVisibility(View.GONE);
                pbLoading.setVisibility(View.VISIBLE);

                AdmobManager.showRewardedVideoAd(activity, new RewardCallBack() {
                    @Override
                    public void rewarded(RewardItem reward) {
                        // A rewarded view finishes the job without spending crystals.
                        ColonyGameManager.finishBuilding(activity, productionType, unitName, buildCounter, finalBuildingFinishedText, finalBuildingName, finalCurrentLevel, outpost, null,true);

                        AnalyticsManager.logEvent(
                                AnalyticsManager.getFirebaseAnalytics(activity),
                                FirebaseAnalytics.Event.SELECT_CONTENT,
                                AnalyticsManager.ITEM_CATEGORY.FINISH_NOW_REWARDED_AD,
                                AnalyticsManager.ITEM_NAME.FINISH_NOW_REWARDED_AD_SOURCE,
                                productionType.name());

                        dialog.cancel();
                    }

                    @Override
                    public void adClosed() {
                        // Closing, failing and not-loaded outcomes all restore the button and hide
                        // the loader with INVISIBLE, so the loader keeps its layout space.
                        btnWatchAdFinishNow.setVisibility(View.VISIBLE);
                        pbLoading.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void adLoaded() {

                    }

                    @Override
                    public void adFailedToLoad() {
                        btnWatchAdFinishNow.setVisibility(View.VISIBLE);
                        pbLoading.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void adNotLoaded() {
                        btnWatchAdFinishNow.setVisibility(View.VISIBLE);
                        pbLoading.setVisibility(View.INVISIBLE);
                    }
                });
            }
        });

        btnCancel = (Button) view.findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling drops the counter, and the confirmation message warns that spent
                // resources are lost.
                DialogManager.showGeneralDialog(activity, activity.getLayoutInflater(), "CANCEL BUILDING", "Are you sure you want to cancel?", "All the resources spent will get lost", -1, true, true, "OK", "CANCEL", new GeneralDialogCallBack() {
                    @Override
                    public void onOk() {
                        // Stopping the tick loop first keeps a later tick from finishing a counter
                        // that has just been deleted.
                        handler.removeCallbacksAndMessages(null);
                        // Cancelling only deletes and saves the counter; the callback passed to
                        // show is not notified.
                        CountersManager.deleteBuildCounter(buildCounter);
                        CountersManager.saveCountersOnLocal(activity);

                        dialog.cancel();
                    }

                    @Override
                    public void onCancel() {

                    }
                }, false);
            }
        });

        DialogsUtils.setCommonDialogBehaviour(dialog, view, null);
        dialog.show();

        // Runs after btnCancel is assigned above, because it may hide that button.
        showTutorialArrows();
    }

    /**
     * Builds a fresh map so merging never alters the army's or outpost's own maps, though the
     * RndItem objects are shared. Outpost entries go in second and win on a duplicate key; a null
     * outpost yields army items only.
     */
    private Map<String, RndItem> getUnifiedRndItems(Army army, Outpost outpost) {
        Map<String, RndItem> rndItems = new HashMap<>();

        rndItems.putAll(army.getRndItems());

        if (outpost != null) {
            rndItems.putAll(outpost.getRndItems());
        }

        return rndItems;
    }

    /**
     * If any of missions 2, 4, 6 or 8 is incomplete, the finish-now arrow is shown and cancel
     * hidden, so a tutorial player cannot abandon the job. When all four are done, both views keep
     * their inflated visibility.
     */
    private void showTutorialArrows() {
        finishNowArrow = (FrameLayout) view.findViewById(R.id.finishNowArrow);

        if (!TutorialManager.getTutorialValue("MISSION_2")) {
            finishNowArrow.setVisibility(View.VISIBLE);
            btnCancel.setVisibility(View.GONE);
        } else if (!TutorialManager.getTutorialValue("MISSION_4")) {
            finishNowArrow.setVisibility(View.VISIBLE);
            btnCancel.setVisibility(View.GONE);
        } else if (!TutorialManager.getTutorialValue("MISSION_6")) {
            finishNowArrow.setVisibility(View.VISIBLE);
            btnCancel.setVisibility(View.GONE);
        } else if (!TutorialManager.getTutorialValue("MISSION_8")) {
            finishNowArrow.setVisibility(View.VISIBLE);
            btnCancel.setVisibility(View.GONE);
        }
    }

    /**
     * Applies a finished job locally: a building or research item gains one level, and units gain
     * buildAmount. For a building at level 2 named Gold Mine, the toast reads "Your Gold Mine
     * level 3 has finished construction!". It then saves the army, deletes and saves the counter,
     * plays the buy effect, notifies the callback and closes the dialog.
     */
    private void finishBuilding(String buildingFinishedText, String buildingName, int currentLevel) {
        if (productionType == ColonyGameModel.ProductionType.BUILDING) {
            Building building = ArmyManager.army.getBuildings().get(unitName);
            building.setLevel(currentLevel + 1);

            CommonlDialogs.showGeneralMessageToast(activity, String.format(buildingFinishedText, buildingName, currentLevel + 1));
        } else if (productionType == ColonyGameModel.ProductionType.RESEARCH) {
            // Looks up research only in the army map, not the merged map populateInfo reads.
            RndItem rndItem = ArmyManager.army.getRndItems().get(unitName);
            rndItem.setLevel(currentLevel + 1);

            CommonlDialogs.showGeneralMessageToast(activity, String.format(buildingFinishedText, buildingName, currentLevel + 1));
        } else if (productionType == ColonyGameModel.ProductionType.UNIT) {
            ArmyUnit unit = ArmyManager.army.getArmyUnits().get(unitName);
            // currentLevel is the owned amount captured earlier, so 4 owned plus a batch of 5 sets
            // 9.
            unit.setAmount(currentLevel + buildCounter.getBuildAmount());

            CommonlDialogs.showGeneralMessageToast(activity, String.format(buildingFinishedText, buildCounter.getBuildAmount(), GeneralUtils.getNameAsPlural(buildingName, buildCounter.getBuildAmount())));
        }

        ArmyManager.saveArmyOnLocal(activity);

        CountersManager.deleteBuildCounter(buildCounter);
        CountersManager.saveCountersOnLocal(activity);

        MediaManager.getInstance().playFx(activity, MediaManager.FX_BUY);

        // The callback from show is optional and skipped when null.
        if (buildInProgressDialogCallBack != null) {
            buildInProgressDialogCallBack.onFinished();
        }

        dialog.cancel();
    }
}
