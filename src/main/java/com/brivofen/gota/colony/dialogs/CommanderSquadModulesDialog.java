/*
 * Shows a dialog that lists every commander squad module from ColonyGameModel and lets the player
 * buy one or equip a bought one into the slot chosen by the caller. show() stores the activity,
 * target slot and callback in static fields, then builds one row per module through initUI and
 * populateItems. Each row's buttons are set by toggleButtons from the army's equipped and bought
 * lists. Buying changes the army, saves it locally and calls refreshItems, which re-runs
 * toggleButtons on every row. Equipping writes the module name into the chosen slot, calls the
 * callback's onOk and closes the dialog. Because the state is static, opening another instance
 * replaces what the click handlers of an earlier one read.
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
import com.brivofen.gota.colony.ColonyGameModel;
import com.brivofen.gota.colony.vo.CSModuleInformation;
import com.brivofen.gota.dialogs.GeneralDialogCallBack;
import com.brivofen.gota.storage.AnalyticsManager;
import com.brivofen.gota.storage.ArmyManager;
import com.brivofen.gota.utils.DateUtils;

import java.util.ArrayList;

public class CommanderSquadModulesDialog {

    /**
     * Row container kept so refreshItems can find rows by the view ids populateItems gave them.
     */
    private static LinearLayout itemsContainer;
    /**
     * Number of rows built; ids 0 through unitsCounter - 1 belong to rows in itemsContainer.
     */
    private static int unitsCounter;
    /**
     * Called with onOk after a successful equip and may be null; buying does not call it.
     */
    private static GeneralDialogCallBack generalDialogCallBack;

    /**
     * Slot that the equip button fills: 1, 2 or 3. Any other value sets no slot, but the toast,
     * the callback and closing still happen.
     */
    private static int moduleId;

    private static FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Read by buyModule for saving and toasts, so show must run before any buy click.
     */
    private static Activity activity;

    /**
     * Entry point: set the static state first, because the click handlers installed during initUI
     * read it later.
     */
    public static void show(Activity activity, int moduleId,
                            GeneralDialogCallBack generalDialogCallBack) {

        mFirebaseAnalytics = AnalyticsManager.getFirebaseAnalytics(activity);

        LayoutInflater inflater = LayoutInflater.from(activity);
        final View dialog = inflater.inflate(R.layout.dialog_coommander_squad_modules,
                null);

        CommanderSquadModulesDialog.activity = activity;
        CommanderSquadModulesDialog.moduleId = moduleId;
        CommanderSquadModulesDialog.generalDialogCallBack = generalDialogCallBack;

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setView(dialog);

        final AlertDialog alertDialog = builder.create();
        // initUI runs before the shared window setup and before show, so every row exists when the
        // dialog first appears.
        initUI(activity, dialog, alertDialog);
        // A null close callback means the close button only cancels the dialog.
        DialogsUtils.setCommonDialogBehaviour(alertDialog, dialog, null);
        alertDialog.show();
    }

    private static void initUI(final Activity activity, final View dialog,
                               final AlertDialog alertDialog) {
        // getting the title ready
        TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
        Typeface custom_font = Typeface.createFromAsset(activity.getAssets(),
                "GothamBlack.otf");
        tvTitle.setTypeface(custom_font);

        populateItems(activity, dialog, alertDialog);

    }

    private static void populateItems(final Activity activity,
                                      final View dialog, final AlertDialog alertDialog) {

        itemsContainer = (LinearLayout) dialog
                .findViewById(R.id.researchItemsContainer);

        // The counter is reset before filling so that row ids start at 0 on each show, matching
        // the loop in refreshItems.
        unitsCounter = 0;
        for (final CSModuleInformation csModuleInformation : ColonyGameModel
                .getInstance().csModulesInformation.values()) {

            // Rows are inflated with no parent, so layout params come from the container when the
            // row is added.
            final View item = activity.getLayoutInflater().inflate(
                    R.layout.module_item_content, null);
            // Sequential ids let refreshItems find each row with
            // itemsContainer.findViewById(0..unitsCounter-1).
            item.setId(unitsCounter);
            unitsCounter++;

            ((TextView) item.findViewById(R.id.moduleName))
                    .setText(csModuleInformation.getName());

            ((TextView) item.findViewById(R.id.upgradeInformation))
                    .setText(csModuleInformation.getDescription());

            TextView tvGold = ((TextView) item.findViewById(R.id.tvGold));
            // The price turns red only when it is strictly greater than the army's resources. With
            // a cost of 500 and 500 resources it stays white, and the buy check below lets the
            // purchase through.
            tvGold.setTextColor(csModuleInformation.getGold() > ArmyManager
                    .army.getResources() ? activity.getResources()
                    .getColor(R.color.red) : activity.getResources().getColor(
                    R.color.white));
            tvGold.setText(DateUtils.getCommaSeperatedNumber(
                    csModuleInformation.getGold()));

            TextView tvPower = ((TextView) item.findViewById(R.id.tvPower));
            // Same rule for power: red only when the cost is above the army's current power.
            tvPower.setTextColor(csModuleInformation.getPower() > ArmyManager
                    .army.getPower() ? activity.getResources().getColor(
                    R.color.red) : activity.getResources()
                    .getColor(R.color.white));
            tvPower.setText(DateUtils.getCommaSeperatedNumber(
                    csModuleInformation.getPower()));

            LinearLayout costContainer = (LinearLayout) item.findViewById(R.id.costContainer);

            Button btnBuy = (Button) item.findViewById(R.id.btnBuy);

            Button btnEquip = (Button) item.findViewById(R.id.btnEquip);

            // Sets the starting state of the buttons and the cost block; refreshItems calls it
            // again after each purchase.
            toggleButtons(csModuleInformation, btnBuy, btnEquip, costContainer);

            setClickListener(activity, item, btnBuy, btnEquip, alertDialog);

            // The module is stored as the row's tag, and the click handlers and refreshItems read
            // it from there.
            item.setTag(csModuleInformation);

            itemsContainer.addView(item);
        }
    }

    /**
     * Chooses one of three row states. Equipped hides both buttons. Bought but not equipped shows
     * Equip. Neither shows Buy. The cost block is INVISIBLE rather than GONE, so the row keeps its
     * height.
     */
    private static void toggleButtons(CSModuleInformation csModuleInformation, Button btnBuy, Button btnEquip, LinearLayout costContainer) {
        // A module counts as equipped if any of the three slots holds its name, whichever slot
        // this dialog is for. For example, with "Shield" in slot 2, the Shield row hides Equip
        // even when the dialog opened for slot 1.
        boolean isEquipped = ArmyManager.army.getCommanderSquadModule1() != null &&
                ArmyManager.army.getCommanderSquadModule1().equals(csModuleInformation.getName()) ||

                ArmyManager.army.getCommanderSquadModule2() != null &&
                        ArmyManager.army.getCommanderSquadModule2().equals(csModuleInformation.getName()) ||

                ArmyManager.army.getCommanderSquadModule3() != null &&
                        ArmyManager.army.getCommanderSquadModule3().equals(csModuleInformation.getName());

        if (isEquipped) {
            btnBuy.setVisibility(View.GONE);
            btnEquip.setVisibility(View.GONE);
            costContainer.setVisibility(View.INVISIBLE);
        }

        // A null bought list is treated as nothing bought, so every module not equipped shows Buy.
        boolean isBought = ArmyManager.army.getBoughtCommanderSquadModules() != null &&
                ArmyManager.army.getBoughtCommanderSquadModules().contains(csModuleInformation.getName());

        // An equipped module that also appears in the bought list keeps the equipped state set
        // above.
        if (isBought && !isEquipped) {
            btnBuy.setVisibility(View.GONE);
            btnEquip.setVisibility(View.VISIBLE);
            costContainer.setVisibility(View.INVISIBLE);
        }

        if (!isBought && !isEquipped) {
            btnBuy.setVisibility(View.VISIBLE);
            btnEquip.setVisibility(View.GONE);
            costContainer.setVisibility(View.VISIBLE);
        }
    }

    private static void setClickListener(final Activity activity, final View item,
                                         Button btnBuy,
                                         Button btnEquip,
                                         final AlertDialog alertDialog) {
        btnBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The module is read from the row tag when the click happens, not captured when
                // the listener is built.
                final CSModuleInformation csModuleInformation = (CSModuleInformation) item
                        .getTag();

                // Both costs must be covered, with equality allowed. For example, a cost of 300
                // gold and 50 power with 300 resources and 40 power goes to the not-enough dialog.
                if (csModuleInformation.getPower() <= ArmyManager.army.getPower() &&
                        csModuleInformation.getGold() <= ArmyManager.army.getResources()) {

                    buyModule(csModuleInformation, false);
                } else {
                    // The shortfall dialog receives the gold and power costs and zero for the two
                    // other cost values.
                    NotEnoughResourcesDialog.show(activity,
                            csModuleInformation.getGold(),
                            csModuleInformation.getPower(), 0L, 0L,
                            new NotEnoughResourcesCallBack() {
                                @Override
                                public void onConvert() {
                                    // On either result the purchase is completed with alreadyPaid
                                    // true, so buyModule does not deduct gold or power itself.
                                    buyModule(csModuleInformation, true);
                                }

                                @Override
                                public void onBuyCrystals() {
                                    buyModule(csModuleInformation, true);
                                }
                            });
                }
            }
        });

        btnEquip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CSModuleInformation commanderModuleInformation = (CSModuleInformation) item
                        .getTag();
                // The slot comes from the static moduleId given to show, not from the row.
                if (moduleId == 1) {
                    ArmyManager.army.setCommanderSquadModule1(commanderModuleInformation.getName());
                } else if (moduleId == 2) {
                    ArmyManager.army.setCommanderSquadModule2(commanderModuleInformation.getName());
                } else if (moduleId == 3) {
                    ArmyManager.army.setCommanderSquadModule3(commanderModuleInformation.getName());
                }
                CommonlDialogs.showGeneralMessageToast(activity, "Commander squad module equipped successfully!");
                // onOk is called before the dialog closes, so the caller can refresh its own view
                // of the slots.
                if (generalDialogCallBack != null) {
                    generalDialogCallBack.onOk();
                }
                alertDialog.cancel();
            }
        });
    }

    /**
     * Records a purchase. It deducts power and gold only when alreadyPaid is false, adds the name
     * to the bought list, saves the army locally, shows a toast and refreshes the rows.
     */
    private static void buyModule(CSModuleInformation commanderModuleInformation, boolean alreadyPaid) {

        // The bought list is created lazily, so the add below always has a list to write into.
        if (ArmyManager.army.getBoughtCommanderSquadModules() == null) {
            ArmyManager.army.setBoughtCommanderSquadModules(
                    new ArrayList<String>());
        }

        // Paths through the not-enough-resources dialog pass true, so the cost is not taken a
        // second time here.
        if (!alreadyPaid) {
            ArmyManager.army.setPower(
                    ArmyManager.army.getPower() - commanderModuleInformation.getPower());
            ArmyManager.army.setResources(
                    ArmyManager.army.getResources() - commanderModuleInformation.getGold());
        }

        // The name is added without checking for duplicates. The Buy button is hidden once a name
        // is in the list, which normally prevents a second entry.
        ArmyManager.army.getBoughtCommanderSquadModules().add(
                commanderModuleInformation.getName());

        // Saved before the refresh, so the stored army already includes the purchase.
        ArmyManager.saveArmyOnLocal(activity);

        CommonlDialogs.showGeneralMessageToast(activity, "Module bought successfully!");

        // Rebuilds only the button and cost visibility; the red or white price colours set in
        // populateItems are not recalculated.
        refreshItems();
    }

    /**
     * Walks the rows by the ids populateItems gave them and re-runs toggleButtons with each row's
     * stored module, so a module just bought switches from Buy to Equip.
     */
    private static void refreshItems() {
        for (int elementId = 0; elementId < unitsCounter; elementId++) {
            final View item = itemsContainer.findViewById(elementId);

            CSModuleInformation csModuleInformation = (CSModuleInformation) item.getTag();

            LinearLayout costContainer = (LinearLayout) item.findViewById(R.id.costContainer);
            Button btnBuy = (Button) item.findViewById(R.id.btnBuy);
            Button btnEquip = (Button) item.findViewById(R.id.btnEquip);

            toggleButtons(csModuleInformation, btnBuy, btnEquip, costContainer);
        }
    }
}
