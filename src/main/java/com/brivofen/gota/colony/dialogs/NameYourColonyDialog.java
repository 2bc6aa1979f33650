/*
 * Shows a dialog that asks the player to name their colony. It cannot be cancelled and has no
 * close button, so it ends only when a non-empty name is accepted. show keeps the activity, view
 * and dialog in static fields and resets the empty-submit counter before initUI wires up the
 * buttons. An accepted name is written to the army and saved locally, and the COLONY_NAME_GIVEN
 * tutorial flag is set and saved before the dialog is cancelled. An empty submit makes the field
 * blink; the random button, or a second empty submit, fills in a name picked from the bot colony
 * names.
 */
package com.brivofen.gota.colony.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.brivofen.gota.R;
import com.brivofen.gota.callbacks.AnimationCallBack;
import com.brivofen.gota.colony.ColonyGameModel;
import com.brivofen.gota.dialogs.GeneralDialogCallBack;
import com.brivofen.gota.storage.AnalyticsManager;
import com.brivofen.gota.storage.ArmyManager;
import com.brivofen.gota.storage.TutorialManager;
import com.brivofen.gota.utils.AnimationTool;
import com.brivofen.gota.utils.MathUtils;

public class NameYourColonyDialog {

    private static Activity activity;
    private static AlertDialog dialog;
    private static View view;

    private static FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Counts empty OK presses during the current showing; show sets it back to 0.
     */
    private static int nextClicked;

    public static void show(Activity aActivity, GeneralDialogCallBack callBack){

        // Any exception while building or showing the dialog is logged and swallowed, so the
        // caller gets no dialog and no error.
        try {

            mFirebaseAnalytics = AnalyticsManager.getFirebaseAnalytics(aActivity);

            activity = aActivity;

            LayoutInflater inflater = LayoutInflater.from(activity);
            view = inflater.inflate(R.layout.dialog_name_your_colony, null);

            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
            dialogBuilder.setView(view);

            dialog = dialogBuilder.create();

            nextClicked = 0;

            initUI(activity, view);

            // Back presses and outside touches are both disabled, so the naming step can't be
            // dismissed without a name.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);

            DialogsUtils.setPopupDialogBehaviour(dialog, view, null);

            dialog.show();

        }catch (Exception e){

            System.out.println("Error in name your colony dialog");
            Log.e("ERROR-Skipping","Error in name your colony dialog", e);
        }
    }

    private static void initUI(final Activity activity, View layout) {
        Typeface typeface = Typeface.createFromAsset(activity.getAssets(), "GothamBlack.otf");

        TextView tvTitle = layout.findViewById(R.id.tvTitle);
        tvTitle.setTypeface(typeface);

        Button btnClose = layout.findViewById(R.id.btnClose);
        btnClose.setVisibility(View.GONE);

        final EditText armyName = layout.findViewById(R.id.armyName);

        Button btnOk = layout.findViewById(R.id.btnOk);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // matches("") is true only for the empty string, so a name made only of spaces is
                // accepted.
                if(armyName.getText().toString().matches("")) {
                    armyName.setHintTextColor(Color.RED);
                    AnimationTool.blink(armyName, 300, 2, new AnimationCallBack() {
                        @Override
                        public void onAnimationEnd(Animation animation) {
                            armyName.setHintTextColor(activity.getColor(R.color.color_main_white));
                        }
                    });
                    // After repeated empty submissions, fill in a random name
                    nextClicked++;
                    // At a count of 2 or more, that is from the second empty press on, the field
                    // is filled, so the next OK press accepts the generated name.
                    if(nextClicked >= 2) armyName.setText(generateBotName());
                }
                else {
                    ArmyManager.army.setName(armyName.getText().toString());
                    ArmyManager.saveArmyOnLocal(activity);
                    TutorialManager.setTutorialValue("COLONY_NAME_GIVEN", true);
                    TutorialManager.saveOnLocal(activity);
                    dialog.cancel();
                }
            }
        });

        Button btnGenerateRandom = layout.findViewById(R.id.btnGenerateRandom);
        btnGenerateRandom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                armyName.setText(generateBotName());
            }
        });
    }

    private static String generateBotName(){
        // Draws an index from 0 up to the list size with MathUtils.getRandom and returns that bot
        // colony name; the list must not be empty.
        int randomNumber = MathUtils.getRandom(0, ColonyGameModel.botColoniesNames.size());
        return ColonyGameModel.botColoniesNames.get(randomNumber);
    }

}
