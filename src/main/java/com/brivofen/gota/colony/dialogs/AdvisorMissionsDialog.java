/*
 * Shows the current advisor mission and lets the player collect its reward. It reads the current
 * mission id from the army and looks up that mission's information in the game model. It fills the
 * layout with the mission's title, description and rewards, and shows the collect button only once
 * the mission is completed. Collecting adds the rewards to the army, moves the mission id forward
 * by one, saves, and redraws the same view for the next mission. All state lives in static fields
 * set by show, so the listener and helpers rely on show having run first. Tutorial flags decide
 * which guiding arrows appear, and the flags are recorded and saved locally when the dialog
 * closes.
 */
package com.brivofen.gota.colony.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.brivofen.gota.R;
import com.brivofen.gota.colony.ColonyGameModel;
import com.brivofen.gota.colony.ColonyMissionsManager;
import com.brivofen.gota.colony.vo.MissionInformation;
import com.brivofen.gota.dialogs.CloseDialogCallBack;
import com.brivofen.gota.dialogs.DialogManager;
import com.brivofen.gota.dialogs.GeneralDialogCallBack;
import com.brivofen.gota.storage.AnalyticsManager;
import com.brivofen.gota.storage.ArmyManager;
import com.brivofen.gota.storage.InAppManager;
import com.brivofen.gota.storage.MediaManager;
import com.brivofen.gota.storage.TutorialManager;
import com.brivofen.gota.utils.DateUtils;

/**
 * Every member is static, so each call to show replaces the state left by the previous call.
 */
public class AdvisorMissionsDialog {

    private static Activity activity;
    private static AlertDialog dialog;
    private static View view;
    private static MissionInformation missionInformation;
    private static FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Id of the mission on screen; it is re-read from the army after each collect so it matches
     * the saved progress.
     */
    private static int currentMissionId;
    /**
     * Built anew by initListeners on every initUI call, then attached to btnCollect.
     */
    private static View.OnClickListener oclBtnCollect;
    private static View btnCollect;
    /**
     * The arrows are looked up in showTutorialArrows; the close callback and startArrowSequence
     * also use them, so they need initUI to have run.
     */
    private static ImageView missionArrow;
    private static ImageView closeArrow;
    private static ImageView claimArrow;


    public static void show(final Activity activity1, final GeneralDialogCallBack generalDialogCallBack) {

        try {
            // Fetched before anything else because the close callback logs tutorial events through
            // it.
            mFirebaseAnalytics = AnalyticsManager.getFirebaseAnalytics(activity1);

            activity = activity1;

            view = LayoutInflater.from(activity1).inflate(R.layout.dialog_advisor_missions, null, false);
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity1);
            alertDialogBuilder.setView(view);
            dialog = alertDialogBuilder.create();


            currentMissionId = ArmyManager.army.getCurrentMissionId();
            // Missions are keyed by id; a missing entry means there is no mission with that id,
            // for example once the last one has been collected.
            missionInformation = ColonyGameModel.getInstance().missionsInformation.get(currentMissionId);

            // With no mission, a plain message dialog is shown instead, and the advisor dialog
            // built above is never set up or shown.
            if(missionInformation == null){
                DialogManager.showGeneralDialog(
                        activity,
                        activity.getLayoutInflater(),
                        "MISSIONS",
                        "You have completed all missions.",
                        "More missions will be available soon...",
                        -1,
                        false,
                        false,
                        null,
                        null,
                        null,
                        false);
                return;
            }

            initUI(activity, view, dialog);
            // On close, at most one tutorial step is recorded: MISSION_1 first, otherwise the
            // first odd step whose preceding step is already set. For example, with MISSION_1 and
            // MISSION_2 set and MISSION_3 unset, MISSION_3 is set, the claim arrow is hidden and
            // an unlock event is logged.
            DialogsUtils.setCommonDialogBehaviour(dialog, view, new CloseDialogCallBack() {
                @Override
                public void onClosed() {



                    if(!TutorialManager.getTutorialValue("MISSION_1")){
                        TutorialManager.setTutorialValue("MISSION_1", true);
                        AnalyticsManager.logEvent(mFirebaseAnalytics, "unlock_achievement", AnalyticsManager.ITEM_CATEGORY.TUTORIAL_MISSION, AnalyticsManager.ITEM_NAME.TUTORIAL_MISSION, "MISSION_1");

                    }
                    else if(!TutorialManager.getTutorialValue("MISSION_3") && TutorialManager.getTutorialValue("MISSION_2")){
                        claimArrow.setVisibility(View.GONE);
                        TutorialManager.setTutorialValue("MISSION_3", true);
                        AnalyticsManager.logEvent(mFirebaseAnalytics, "unlock_achievement", AnalyticsManager.ITEM_CATEGORY.TUTORIAL_MISSION, AnalyticsManager.ITEM_NAME.TUTORIAL_MISSION, "MISSION_3");

                    }
                    else if(!TutorialManager.getTutorialValue("MISSION_5") && TutorialManager.getTutorialValue("MISSION_4")){
                        claimArrow.setVisibility(View.GONE);
                        TutorialManager.setTutorialValue("MISSION_5", true);
                        AnalyticsManager.logEvent(mFirebaseAnalytics, "unlock_achievement", AnalyticsManager.ITEM_CATEGORY.TUTORIAL_MISSION, AnalyticsManager.ITEM_NAME.TUTORIAL_MISSION, "MISSION_5");


                    }
                    else if(!TutorialManager.getTutorialValue("MISSION_7") && TutorialManager.getTutorialValue("MISSION_6")){
                        claimArrow.setVisibility(View.GONE);
                        TutorialManager.setTutorialValue("MISSION_7", true);
                        AnalyticsManager.logEvent(mFirebaseAnalytics, "unlock_achievement", AnalyticsManager.ITEM_CATEGORY.TUTORIAL_MISSION, AnalyticsManager.ITEM_NAME.TUTORIAL_MISSION, "MISSION_7");

                    }
                    else if(!TutorialManager.getTutorialValue("MISSION_9") && TutorialManager.getTutorialValue("MISSION_8")){
                        claimArrow.setVisibility(View.GONE);
                        TutorialManager.setTutorialValue("MISSION_9", true);
                        AnalyticsManager.logEvent(mFirebaseAnalytics, "unlock_achievement", AnalyticsManager.ITEM_CATEGORY.TUTORIAL_MISSION, AnalyticsManager.ITEM_NAME.TUTORIAL_MISSION, "MISSION_9");

                    }
                    else if(!TutorialManager.getTutorialValue("MISSION_12") && TutorialManager.getTutorialValue("MISSION_11")){
                        claimArrow.setVisibility(View.GONE);
                        TutorialManager.setTutorialValue("MISSION_12", true);
                        AnalyticsManager.logEvent(mFirebaseAnalytics, "unlock_achievement", AnalyticsManager.ITEM_CATEGORY.TUTORIAL_MISSION, AnalyticsManager.ITEM_NAME.TUTORIAL_MISSION, "MISSION_12");

                    }


                    // Saved on every close, even when no flag changed.
                    TutorialManager.saveOnLocal(activity1);


                    // The close hint is hidden on every close, whether or not a tutorial step was
                    // recorded.
                    if(closeArrow != null){
                        closeArrow.setVisibility(View.GONE);
                    }

                    // The caller is told through onOk on every close; onCancel is never called
                    // here.
                    if (generalDialogCallBack != null) {
                        generalDialogCallBack.onOk();
                    }
                }
            });
            dialog.show();

        } catch (Exception e) {
            // Any exception during setup is printed and logged, then swallowed, so the dialog
            // simply does not appear.
            System.out.println("Error in advisor mission dialog");
            Log.e("ERROR-Skipping", "Error in advisor mission dialog", e);
        }

    }

    /**
     * Draws the view from the static missionInformation and currentMissionId, so both must be set
     * first. It is called again after each collect to redraw the same view in place.
     */
    private static void initUI(Activity activity, View view, AlertDialog dialog) {
        // Recreates the collect listener before it is attached below.
        initListeners();

        Typeface goticaTypeface = Typeface.createFromAsset(activity.getAssets(), "GothamBlack.otf");

        TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        // For example, id 7 gives "MISSION 7".
        tvTitle.setText(String.format("Mission %s", currentMissionId).toUpperCase());
        tvTitle.setTypeface(goticaTypeface);

        TextView tvSubtTitle = (TextView) view.findViewById(R.id.tvSubTitle);
        tvSubtTitle.setText(missionInformation.getTitle());

        TextView tvDescription = (TextView) view.findViewById(R.id.tvDescription);
        tvDescription.setText(String.valueOf(missionInformation.getDescription()));

        TextView tvTrophies = (TextView) view.findViewById(R.id.tvTrophies);
        // Singular only for exactly 1: 1 gives "+1 trophy", and 3 gives "+3 trophies".
        tvTrophies.setText(String.format("+%s %s", missionInformation.getTrophies(), missionInformation.getTrophies() == 1 ? "trophy" : "trophies"));

        TextView tvGold = (TextView) view.findViewById(R.id.tvGold);
        // Each reward is cast to int before comma formatting, so any fractional part is dropped
        // from the display.
        tvGold.setText(DateUtils.getCommaSeperatedNumber((int) missionInformation.getGold()));

        TextView tvPower = (TextView) view.findViewById(R.id.tvPower);
        tvPower.setText(DateUtils.getCommaSeperatedNumber((int) missionInformation.getPower()));

        TextView tvOil = (TextView) view.findViewById(R.id.tvOil);
        tvOil.setText(DateUtils.getCommaSeperatedNumber((int) missionInformation.getOil()));

        TextView tvCrystals = (TextView) view.findViewById(R.id.tvCrystals);
        tvCrystals.setText(DateUtils.getCommaSeperatedNumber((int) missionInformation.getCrystals()));

        LinearLayout actionsButtonsContainer = (LinearLayout) view.findViewById(R.id.actionsButtonsContainer);
        // The collect button sits in this container, so it can only be pressed once the missions
        // manager reports the mission as completed.
        if (ColonyMissionsManager.isMissionCompleted(currentMissionId)) {
            actionsButtonsContainer.setVisibility(View.VISIBLE);
        } else {
            actionsButtonsContainer.setVisibility(View.GONE);
        }

        btnCollect = view.findViewById(R.id.btnCollect);
        btnCollect.setOnClickListener(oclBtnCollect);

        showTutorialArrows();
    }

    /**
     * Shows at most one hint. The mission arrow appears while MISSION_1 is unset; otherwise the
     * claim arrow appears while any of MISSION_3, 5, 7, 9 or 12 is unset, checked in that order.
     */
    private static void showTutorialArrows(){
        missionArrow = (ImageView) view.findViewById(R.id.missionArrow);
        claimArrow = (ImageView) view.findViewById(R.id.claimArrow);
        closeArrow = (ImageView) view.findViewById(R.id.closeArrow);

        if (!TutorialManager.getTutorialValue("MISSION_1")) {

            missionArrow.setVisibility(View.VISIBLE);

            // After 5000 ms the mission arrow gives way to the close arrow; the Handler posts to
            // the looper of the thread that created it.
            new Handler().postDelayed(new Runnable(){
                public void run() {
                    missionArrow.setVisibility(View.GONE);
                    closeArrow.setVisibility(View.VISIBLE);
                }
            }, 5000);

        }

        else  if(!TutorialManager.getTutorialValue("MISSION_3") ){
            claimArrow.setVisibility(View.VISIBLE);
        }

        else  if(!TutorialManager.getTutorialValue("MISSION_5") ){
            claimArrow.setVisibility(View.VISIBLE);
        }
        else  if(!TutorialManager.getTutorialValue("MISSION_7") ){
            claimArrow.setVisibility(View.VISIBLE);
        }
        else  if(!TutorialManager.getTutorialValue("MISSION_9") ){
            claimArrow.setVisibility(View.VISIBLE);
        }
        else  if(!TutorialManager.getTutorialValue("MISSION_12") ){
            claimArrow.setVisibility(View.VISIBLE);
        }


        // This final check means the claim hint never shows for an uncompleted mission, whatever
        // the branch above chose.
        if(!ColonyMissionsManager.isMissionCompleted(currentMissionId)){
            claimArrow.setVisibility(View.GONE);

        }

    }

    private static void initListeners() {

        // Collecting plays a sound and may offer the rating prompt. It then pays the rewards of
        // the shown mission, advances and saves progress, and redraws for the next mission.
        oclBtnCollect = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MediaManager.getInstance().playFx(activity, MediaManager.FX_POWER_UP);

                // Hidden at once so it cannot be pressed again before the next mission is drawn.
                btnCollect.setVisibility(View.GONE);

                // From mission 12 on, each collect offers the rating prompt for as long as
                // RATE_COMPLETED is unset; this class never sets it.
                if (currentMissionId >= 12) {

                    if (TutorialManager.getTutorialValue("RATE_COMPLETED") == false) {

                        DialogManager.showGeneralDialog(
                                activity,
                                activity.getLayoutInflater(),
                                "RATE US",
                                "Thanks for playing!",
                                "If you like the game so far, would you like to give us a 5 star review on Google Play? (1000 crystals reward)",
                                -1,
                                true,
                                true,
                                "YES",
                                "Not Now", new GeneralDialogCallBack() {
                                    @Override
                                    public void onOk() {
                                        // Opens this app's own store page through the market URI
                                        // scheme. The two InAppManager fields record the click and
                                        // the time it happened before the store is launched.
                                        Uri uri = Uri.parse("market://details?id=" + activity.getPackageName());
                                        Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
                                        try {
                                            InAppManager.userClickOnRate = true;
                                            InAppManager.userClickOnRateStartTime = System.currentTimeMillis();
                                            activity.startActivity(myAppLinkToMarket);
                                        } catch (ActivityNotFoundException e) {
                                            // Shown when no app on the device can handle the
                                            // market URI.
                                            Toast.makeText(activity, "Unable to find market app", Toast.LENGTH_LONG).show();
                                        }

                                    }

                                    @Override
                                    public void onCancel() {

                                    }
                                },
                                false);
                    }
                }

                CommonlDialogs.showGeneralMessageToast(activity, String.format("Mission %s completed!", currentMissionId));


                // Order matters: the rewards come from the mission just shown, before the id moves
                // on and the next mission is loaded.
                giveRewards(missionInformation);
                setNewMission(currentMissionId);
                ArmyManager.saveArmyOnLocal(activity);
                // Read back from the army rather than counted locally, so the shown id matches
                // what was saved.
                currentMissionId = ArmyManager.army.getCurrentMissionId();
                missionInformation = ColonyGameModel.getInstance().missionsInformation.get(currentMissionId);

                // No entry for the next mission means every mission is finished, so the collect
                // button stays hidden and the dialog is not rebuilt.
                if (missionInformation == null) {
                    return;
                }

                // Made visible again for the new mission; initUI then decides whether its
                // container is visible.
                btnCollect.setVisibility(View.VISIBLE);

                initUI(activity, view, dialog);

                // The arrow sequence restarts while any of MISSION_3, 5, 7, 9 or 12 is unset, the
                // same order showTutorialArrows uses.
                if(!TutorialManager.getTutorialValue("MISSION_3")) {
                    startArrowSequence();
                }


                else if(!TutorialManager.getTutorialValue("MISSION_5")) {
                    startArrowSequence();
                }


                else if(!TutorialManager.getTutorialValue("MISSION_7")) {
                    startArrowSequence();
                }

                else if(!TutorialManager.getTutorialValue("MISSION_9")) {
                    startArrowSequence();
                }

                else if(!TutorialManager.getTutorialValue("MISSION_12")) {
                    startArrowSequence();
                }


            }
        };
    }

    /**
     * Points at the mission again and hides the claim hint, then after 5000 ms swaps the mission
     * arrow for the close arrow.
     */
    private static void startArrowSequence(){
        missionArrow.setVisibility(View.VISIBLE);
        claimArrow.setVisibility(View.GONE);

        new Handler().postDelayed(new Runnable(){
            public void run() {
                missionArrow.setVisibility(View.GONE);
                closeArrow.setVisibility(View.VISIBLE);
            }
        }, 5000);

    }

    private static void setNewMission(int currentMissionId) {
        // Moves the army's stored mission id forward by one, for example from 4 to 5; the caller
        // saves afterwards.
        int newMissionId = ArmyManager.army.getCurrentMissionId() + 1;
        ArmyManager.army.setCurrentMissionId(newMissionId);
    }

    /**
     * Adds each reward of the given mission to the army's matching total: gold goes into resources
     * and crystals into black coins. It saves once after all five totals are updated.
     */
    private static void giveRewards(MissionInformation missionInformation) {

        ArmyManager.army.setResources(ArmyManager.army.getResources() + missionInformation.getGold());
        ArmyManager.army.setPower(ArmyManager.army.getPower() + missionInformation.getPower());
        ArmyManager.army.setOil(ArmyManager.army.getOil() + missionInformation.getOil());
        ArmyManager.army.setBlackCoins(ArmyManager.army.getBlackCoins() + missionInformation.getCrystals());
        ArmyManager.army.setTrophies(ArmyManager.army.getTrophies() + missionInformation.getTrophies());

        ArmyManager.saveArmyOnLocal(activity);

    }

}
