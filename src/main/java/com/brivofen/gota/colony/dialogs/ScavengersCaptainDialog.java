/*
 * Shows the scavengers captain dialog, which rolls gold, oil and power amounts and credits them to
 * the army while the dialog is being built. `show` stores the activity and the teaser flag in
 * static fields and builds the dialog. `initUI` sets the texts, rolls and saves the rewards, picks
 * the hire or collect button and marks the captain as unlocked. Both buttons cancel the dialog,
 * and closing it calls the caller's `onOk`. The listeners from `initListeners` read the static
 * `dialog`, which `show` assigns before `initUI` runs.
 */
package com.brivofen.gota.colony.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Typeface;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.brivofen.gota.R;
import com.brivofen.gota.colony.ColonyGameManager;
import com.brivofen.gota.colony.ColonyGameModel;
import com.brivofen.gota.colony.ColonyGameModel.ResourceType;
import com.brivofen.gota.dialogs.CloseDialogCallBack;
import com.brivofen.gota.dialogs.GeneralDialogCallBack;
import com.brivofen.gota.storage.AnalyticsManager;
import com.brivofen.gota.storage.ArmyManager;
import com.brivofen.gota.storage.TutorialManager;
import com.brivofen.gota.utils.DateUtils;
import com.brivofen.gota.utils.MathUtils;
import com.brivofen.gota.vo.server.Captain;

import java.util.Map;

public class ScavengersCaptainDialog {
    private static boolean isTeaser;
    private static Activity activity;
    private static View view, btnHire, btnCollect;
    private static View.OnClickListener oclBtnHire, oclBtnCollect;
    private static int currentMissionId;
    private static FirebaseAnalytics mFirebaseAnalytics;
    private static AlertDialog dialog;

    public static void show(Activity activity, boolean isTeaser, final GeneralDialogCallBack generalDialogCallBack) {
       // Any exception during setup is only logged. Rewards already added and saved before the
       // exception are kept.
       try {
           mFirebaseAnalytics = AnalyticsManager.getFirebaseAnalytics(activity);

           ScavengersCaptainDialog.activity = activity;
           ScavengersCaptainDialog.isTeaser = isTeaser;

           view = LayoutInflater.from(activity).inflate(R.layout.dialog_scavengers_captain, null);

           AlertDialog.Builder builder = new AlertDialog.Builder(activity);
           builder.setView(view);
           dialog = builder.create();

           initUI(activity, view, dialog);

           //Common dialog behaviour
           DialogsUtils.setCommonDialogBehaviour(dialog, view, new CloseDialogCallBack() {
               @Override
               public void onClosed() {
                   if (generalDialogCallBack != null) generalDialogCallBack.onOk();
               }
           });

           dialog.show();
       } catch(Exception e) {
           System.out.println("Error in scavengers captain dialog");
           e.printStackTrace();
       }
    }

    private static void initUI(Activity activity, final View view, AlertDialog dialog) {
        //Init listeners
        initListeners();

        Typeface font = Typeface.createFromAsset(activity.getAssets(), "GothamBlack.otf");
        //Init title
        ((TextView)view.findViewById(R.id.tvTitle)).setTypeface(font);

        ((TextView)view.findViewById(R.id.tvSubTitle)).setText(isTeaser ? "Hi Commander, nice to meet you!" : "Hi Commander, we meet again!");
        ((TextView)view.findViewById(R.id.tvDescription)).setText(isTeaser ? "Together with my crew, we can find and bring you valuable resources across the globe. " +
                "My crew is highly trained and will collect gold, oil, and power in high volumes. " +
                "Here is a small gift for you as a gesture of good will..." : "It's crazy out there, but we managed to collect some resources for you. " +
                "Hope you will find it helpful.");


        Captain scavengersCaptain = ColonyGameManager.getScavengersCaptain();
        // Without a captain outside teaser mode, setup stops here: no reward is given, no button
        // listener is set and the unlocked flag is not saved, but the dialog is still shown.
        if(scavengersCaptain == null && !isTeaser) return;

        if(isTeaser) {
            // Teaser mode builds a temporary captain so the reward formula below has a level to
            // read.
            scavengersCaptain = new Captain("Scavengers Captain", 0, -1, 1);
        }

        int goldToReturn = 0, powerToReturn = 0, oilToReturn =0;
        for(Map.Entry<ResourceType, Pair<Integer, Integer>> entries : ColonyGameModel.getInstance().scavengersFindings.entrySet()) {
            // Each resource type gets a random value between the pair's first and second bounds.
            // That value is passed to `MathUtils.getValue` together with the captain level times
            // 200 times 1000, for example 400,000 at level 2.
            int toReturn = MathUtils.getValue(MathUtils.getRandom(entries.getValue().first, entries.getValue().second), scavengersCaptain.getLevel() * 200 * 1000);

            // Types other than gold, oil and power are ignored, and any of the three missing from
            // the findings stays at 0.
            if(entries.getKey().equals(ResourceType.GOLD)) {
                goldToReturn = toReturn;
            } else if(entries.getKey().equals(ResourceType.OIL)) {
                oilToReturn = toReturn;
            } else if(entries.getKey().equals(ResourceType.POWER)) {
                powerToReturn = toReturn;
            }
        }
        // Rewards are added and saved before the dialog is shown, so they are kept whichever way
        // the dialog is closed.
        giveRewards(goldToReturn, powerToReturn, oilToReturn);

        ((TextView)view.findViewById(R.id.tvGold)).setText(DateUtils.getCommaSeperatedNumber(goldToReturn));
        ((TextView)view.findViewById(R.id.tvPower)).setText(DateUtils.getCommaSeperatedNumber(powerToReturn));
        ((TextView)view.findViewById(R.id.tvOil)).setText(DateUtils.getCommaSeperatedNumber(oilToReturn));

        FrameLayout hireContainer = view.findViewById(R.id.hireContainer);
        FrameLayout collectContainer = view.findViewById(R.id.collectContainer);
        if(isTeaser) {
            hireContainer.setVisibility(View.VISIBLE);
            collectContainer.setVisibility(View.GONE);
        } else {
            hireContainer.setVisibility(View.GONE);
            collectContainer.setVisibility(View.VISIBLE);
        }

        //Init button actions
        btnCollect = view.findViewById(R.id.btnCollect);
        // Both buttons get listeners even though only one of their containers is visible.
        btnCollect.setOnClickListener(oclBtnCollect);

        btnHire = view.findViewById(R.id.btnHire);
        btnHire.setOnClickListener(oclBtnHire);

        //Scavengers captain was unlocked
        TutorialManager.setTutorialValue("SCAVENGERS_CAPTAIN_UNLOCKED", true);
        // The flag is saved locally right away so it persists even if the dialog is never closed
        // normally.
        TutorialManager.saveOnLocal(activity);
    }

    //****************************************************************//
    //                          Listeners                             //
    //****************************************************************//
    private static void initListeners() {
        oclBtnCollect = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        };

        oclBtnHire = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The squad dialog is opened before this one is cancelled.
                CommanderSquadDialog.getInstance().show(activity, 1, null);
                dialog.cancel();
            }
        };
    }

    private static void giveRewards(int gold, int power, int oil) {
        // Gold is added to the army's resources field.
        ArmyManager.army.setResources(ArmyManager.army.getResources() + gold);
        ArmyManager.army.setPower(ArmyManager.army.getPower() + power);
        ArmyManager.army.setOil(ArmyManager.army.getOil() + oil);
        ArmyManager.saveArmyOnLocal(activity);
    }
}
