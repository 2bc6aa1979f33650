/*
 * Shows the shield dialog. While a shield is active it shows the time left, refreshed every
 * second. Otherwise it lists each shield option from the model with an activate button that
 * charges black coins and starts that shield. The dialog is kept in the shared
 * `DialogManager.dialog` field, which `startShield` cancels once a shield is started. The
 * countdown runnable and its handler are static, so `startCountDown` clears any earlier chain
 * before starting a new one.
 */
package com.brivofen.gota.colony.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Typeface;
import android.os.Handler;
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
import com.brivofen.gota.colony.vo.ShieldInformation;
import com.brivofen.gota.dialogs.DialogManager;
import com.brivofen.gota.dialogs.GeneralDialogCallBack;
import com.brivofen.gota.storage.AnalyticsManager;
import com.brivofen.gota.storage.ArmyManager;
import com.brivofen.gota.storage.NotificationsManager;
import com.brivofen.gota.utils.DateUtils;

import java.util.Date;
import java.util.Map;

public class ShieldsDialog {
    private static View view;
    private static LinearLayout itemsContainer;
    private static Activity activity;
    private static GeneralDialogCallBack generalDialogCallBack;
    private static int unitsCounter ;
    private static Handler countDownHandler;
    private static TextView tvShieldTime;
    private static FirebaseAnalytics mFirebaseAnalytics;


    /**
     * Reposts itself every SECOND to refresh the remaining shield time, until the label is no
     * longer attached to a window.
     */
    private static Runnable countDownRunner = new Runnable() {
        @Override
        public void run() {
            // Once the dialog is closed the label has no window token, and returning without
            // reposting ends the refresh chain.
            if (tvShieldTime.getWindowToken() == null) {
                return;
            }
            // The remaining time is read again from `ColonyGameManager` on every tick rather than
            // counted down here.
            tvShieldTime.setText(DateUtils.getBuildTimeString(ColonyGameManager.getShieldActiveLeft()));
            countDownHandler.postDelayed(countDownRunner, ArmyManager.SECOND);
        }
    };


    public static void show(Activity activity, GeneralDialogCallBack generalDialogCallBack) {
        mFirebaseAnalytics = AnalyticsManager.getFirebaseAnalytics(activity);
        view = LayoutInflater.from(activity).inflate(R.layout.dialog_shields, null);

        ShieldsDialog.activity = activity;
        ShieldsDialog.generalDialogCallBack = generalDialogCallBack;
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        builder.setView(view);
        DialogManager.dialog = builder.create();

        initUI(activity, view, DialogManager.dialog);

        //Common dialog behaviour
        DialogsUtils.setCommonDialogBehaviour(DialogManager.dialog, view, null);

        DialogManager.dialog.show();
    }

    private static void initUI(Activity activity, View view, final AlertDialog dialog) {
        //Init title
        TextView title = view.findViewById(R.id.tvTitle);
        Typeface font = Typeface.createFromAsset(activity.getAssets(), "GothamBlack.otf");
        title.setTypeface(font);

        if(ColonyGameManager.isShieldActive()) {
            showShieldMessage();
            startCountDown();
        } else {
            populateItems(activity, view, dialog);
        }
    }

    private static void startCountDown() {
        // Each call stops the previous refresh chain, then creates a new Handler on the calling
        // thread's looper and starts a new chain.
        if (countDownHandler != null) {
            countDownHandler.removeCallbacks(countDownRunner);
        }
        // A no-argument `Handler` binds to the current thread's `Looper`, so this must run on a
        // thread that has one, such as the UI thread.
        countDownHandler = new Handler();
        countDownHandler.postDelayed(countDownRunner, ArmyManager.SECOND);
    }

    private static void showShieldMessage() {
        TextView tvShieldTitle = view.findViewById(R.id.tvShieldTitle);
        tvShieldTitle.setText("SHIELD ACTIVE");

        tvShieldTime = view.findViewById(R.id.tvShieldTime);
        tvShieldTime.setText(DateUtils.getBuildTimeString(ColonyGameManager.getShieldActiveLeft()));

        TextView tvShieldInfo = view.findViewById(R.id.tvShieldInfo);
        tvShieldInfo.setText("Attacking another player will remove your shield." +
                "You can still attack Pirates and Rebels and explore locations.");
    }

    private static void populateItems(final Activity activity, View view, final AlertDialog dialog) {
        //Init items container
        itemsContainer = view.findViewById(R.id.shieldItemsContainer);
        // The counter is reset so item ids run from 0 to n-1 in the map's iteration order each
        // time the list is built.
        unitsCounter = 0;

        for (Map.Entry<String, ShieldInformation> entry : ColonyGameModel.getInstance().shieldsInformation.entrySet()) {
            final  View item = activity.getLayoutInflater().inflate(R.layout.shield_item_content, null);
            item.setId(unitsCounter);
            unitsCounter++;

            TextView tvName = item.findViewById(R.id.tvName);
            tvName.setText(entry.getKey());

            TextView tvDescription = item.findViewById(R.id.tvDescription);
            tvDescription.setText(entry.getValue().getDescription());

            TextView tvCrystals = item.findViewById(R.id.tvCrystals);
            tvCrystals.setText(DateUtils.getCommaSeperatedNumber(entry.getValue().getCost()));

            Button btnActivate = item.findViewById(R.id.btnActivate);

            btnActivate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The shield data comes from the item's tag, which is set further down before
                    // the item is added, so it is present by the time any click happens.
                    final ShieldInformation shieldInformation = (ShieldInformation) item.getTag();

                    // Only a balance below the cost opens the resources dialog; an exact balance
                    // activates directly.
                    if(ArmyManager.army.getBlackCoins() < shieldInformation.getCost()) {
                        // Both callbacks start the shield with `paidCrystals` true, so
                        // `startShield` deducts no black coins.
                        NotEnoughResourcesDialog.show(activity, 0, 0, 0, shieldInformation.getCost(), new NotEnoughResourcesCallBack() {
                            @Override
                            public void onConvert() {
                                startShield(shieldInformation, true);
                            }

                            @Override
                            public void onBuyCrystals() {
                                startShield(shieldInformation, true);
                            }
                        });
                    } else {
                        startShield(shieldInformation, false);
                    }
                }
            });
            item.setTag(entry.getValue());
            //Init view
            itemsContainer.addView(item);

        }
    }

    private static void startShield(ShieldInformation shieldInformation, boolean paidCrystals) {
        if(!paidCrystals) {
            ArmyManager.army.setBlackCoins(ArmyManager.army.getBlackCoins() - shieldInformation.getCost());
        }

        // The start time is the current wall-clock time in milliseconds, stored together with the
        // chosen option's protection time.
        ArmyManager.army.setShieldStartTime((new Date().getTime()));
        ArmyManager.army.setShieldDuration(shieldInformation.getProtectionTime());

        //Save on local and update the server
        ArmyManager.saveArmyOnLocal(activity);
        // The army is saved locally before it is sent to the server.
        ArmyManager.updateArmyOnServer(activity);

        //remove the flag that remind the user that his shied is run out
        NotificationsManager.removeNotificationFlag(NotificationsManager.SHIELD_RUN_OUT_FLAG, activity);

        // Closes the dialog through the shared `DialogManager` field that `show` assigned.
        DialogManager.dialog.cancel();
    }
}
