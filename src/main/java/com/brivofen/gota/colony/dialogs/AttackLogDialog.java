/*
 * Shows one attack's logs as a horizontal timeline in a dialog. show keeps the activity and attack
 * in static fields and builds the dialog. initUI then sets the title font and fills a RecyclerView
 * through AttackLogTimelineAdapter. If the attack, its result or its log list is null, the dialog
 * is cancelled and never shown. Closing the dialog notifies the caller through onOk.
 */
package com.brivofen.gota.colony.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Typeface;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.brivofen.gota.R;
import com.brivofen.gota.colony.adapters.AttackLogTimelineAdapter;
import com.brivofen.gota.dialogs.CloseDialogCallBack;
import com.brivofen.gota.dialogs.GeneralDialogCallBack;
import com.brivofen.gota.storage.AnalyticsManager;
import com.brivofen.gota.vo.server.Attack;

public class AttackLogDialog {

    private static Activity activity;
    private static AlertDialog dialog;
    private static View view;
    private static FirebaseAnalytics mFirebaseAnalytics;
    private static AttackLogTimelineAdapter attackLogTimelineAdapter;
    private static LinearLayoutManager linearLayoutManager;
    private static Attack attack;


    public static void show(final Activity activity1, Attack attack1, final GeneralDialogCallBack generalDialogCallBack) {

        dialog = null;

        mFirebaseAnalytics = AnalyticsManager.getFirebaseAnalytics(activity1);
        activity = activity1;
        attack = attack1;

        view = LayoutInflater.from(activity1).inflate(R.layout.dialog_attack_log, null, false);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity1);
        alertDialogBuilder.setView(view);
        dialog = alertDialogBuilder.create();

        initUI(activity, view, dialog);
        DialogsUtils.setCommonDialogBehaviour(dialog, view, new CloseDialogCallBack() {
            @Override
            public void onClosed() {

                if (generalDialogCallBack != null) {
                    generalDialogCallBack.onOk();
                }


            }
        });
        // The same null chain that populateAttackLog checks, so the dialog is shown only when
        // there are logs to list.
        if (attack != null && attack.getAttackResult() != null && attack.getAttackResult().getAttackLogs() != null) {
            dialog.show();
        }


    }

    private static void initUI(Activity activity, View view, AlertDialog dialog) {

        Typeface goticaTypeface = Typeface.createFromAsset(activity.getAssets(), "GothamBlack.otf");
        TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        tvTitle.setTypeface(goticaTypeface);

        populateAttackLog();

    }


    private static void populateAttackLog(){

        // Any missing link in the chain cancels the dialog before the list is built; show applies
        // the same check, so the dialog stays hidden.
        if(attack == null || attack.getAttackResult() == null || attack.getAttackResult().getAttackLogs() == null){
            dialog.cancel();
            return;
        }

        attackLogTimelineAdapter = new AttackLogTimelineAdapter(activity, attack, attack.getAttackResult().getAttackLogs());
        // Horizontal and not reversed, so the entries are laid out side by side in the adapter's
        // order.
        linearLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(attackLogTimelineAdapter);
    }


}
