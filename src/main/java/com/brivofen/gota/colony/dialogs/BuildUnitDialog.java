/*
 * Shows a dialog for ordering a chosen number of one unit type: it fills in the unit's stats, lets
 * the player pick a quantity, and refreshes the total gold, power and build time as that quantity
 * changes. show inflates the layout and stores the activity, unit and callback in static fields.
 * It then runs initUI to wire views and listeners, sets the tutorial arrow and displays the
 * dialog. Every method reads those static fields, so a later show replaces what earlier listeners
 * see. Build starts production directly when the army can pay, or opens a not-enough-resources
 * dialog whose callbacks start it without deducting resources here.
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
import android.widget.NumberPicker;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.brivofen.gota.R;
import com.brivofen.gota.callbacks.NotEnoughResourcesCallBack;
import com.brivofen.gota.colony.ColonyGameManager;
import com.brivofen.gota.colony.ColonyGameModel;
import com.brivofen.gota.colony.vo.UnitInformation;
import com.brivofen.gota.dialogs.BuildUnitDialogCallBack;
import com.brivofen.gota.dialogs.PickerOnChangeCallBack;
import com.brivofen.gota.storage.AnalyticsManager;
import com.brivofen.gota.storage.ArmyConstants;
import com.brivofen.gota.storage.ArmyManager;
import com.brivofen.gota.storage.CountersManager;
import com.brivofen.gota.storage.MediaManager;
import com.brivofen.gota.storage.SmartPicker;
import com.brivofen.gota.storage.TutorialManager;
import com.brivofen.gota.utils.DateUtils;
import com.brivofen.gota.utils.ImageUtils;
import com.brivofen.gota.vo.client.BuildCounter;

import java.util.List;

public class BuildUnitDialog {
    private static Activity activity;

    private static View view;
    private static AlertDialog dialog;
    private static UnitInformation unitInformation;

    /**
     * May be null; buildUnit checks it before calling buildingStarted.
     */
    private static BuildUnitDialogCallBack buildUnitDialogCallBack;

    //TUTORIAL
    private static FrameLayout unitArrow;
    private static FirebaseAnalytics mFirebaseAnalytics;

    public static void show(final Activity activity, final UnitInformation unitInformation, BuildUnitDialogCallBack buildUnitDialogCallBack) {
        mFirebaseAnalytics = AnalyticsManager.getFirebaseAnalytics(activity);


        // Inflated with a null parent because the AlertDialog supplies the container once setView
        // is called.
        view = LayoutInflater.from(activity).inflate(R.layout.dialog_build_sell, null);
        BuildUnitDialog.buildUnitDialogCallBack = buildUnitDialogCallBack;
        BuildUnitDialog.activity = activity;
        BuildUnitDialog.unitInformation = unitInformation;


        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setView(view);
        dialog = builder.create();

        // initUI runs before the dialog is shown, so every listener is in place and captures this
        // dialog instance for its cancel calls.
        initUI(dialog);
        DialogsUtils.setCommonDialogBehaviour(dialog, view,null);

        //TUTORIAL
        showTutorialArrows();

        dialog.show();

    }

    /**
     * Hides the arrow by default and shows it only while the tutorial value for "MISSION_8" is
     * false. It needs view to be inflated already, which show ensures by calling it after initUI.
     */
    private static void showTutorialArrows() {
        unitArrow = (FrameLayout) view.findViewById(R.id.unitArrow);

        unitArrow.setVisibility(View.GONE);

        if (!TutorialManager.getTutorialValue("MISSION_8")){
            unitArrow.setVisibility(View.VISIBLE);
        }
    }



    private static void initUI(final AlertDialog dialog) {
        // The typeface is loaded from the asset on every show and is applied only to the unit
        // name.
        Typeface gothamBlack = Typeface.createFromAsset(activity.getAssets(), "GothamBlack.otf");
        ImageView unitBackground = (ImageView) view.findViewById(R.id.unitBackground);

        TextView tvUnitName = (TextView) view.findViewById(R.id.tvUnitName);
        tvUnitName.setTypeface(gothamBlack);
        tvUnitName.setText(unitInformation.getName().toUpperCase());

        // Starts with the stats panel shown and the cost panel hidden, which is the state
        // updateCostUI gives for a quantity of 0, the picker's minimum.
        final LinearLayout buyInformationContainer = (LinearLayout) view.findViewById(R.id.buyInformationContainer);
        buyInformationContainer.setVisibility(View.GONE);
        final LinearLayout unitInformationContainer = (LinearLayout) view.findViewById(R.id.unitInformationContainer);
        unitInformationContainer.setVisibility(View.VISIBLE);


        TextView unitDescriptionValue = (TextView) view.findViewById(R.id.unitDescriptionValue);
        unitDescriptionValue.setText(unitInformation.getDescription());

        LinearLayout unitTypeContainer = (LinearLayout) view.findViewById(R.id.unitTypeContainer);
        unitTypeContainer.setVisibility(View.VISIBLE);


        TextView unitTypeValue = (TextView) view.findViewById(R.id.unitTypeValue);
        unitTypeValue.setText(String.valueOf(ArmyConstants.textMapping.get(unitInformation.getUnitCategory().name())));
        ImageUtils.setUnitCategoryTextViewStyle(activity, unitTypeValue, unitInformation.getUnitCategory());

        ImageView unitImage = (ImageView) view.findViewById(R.id.unitImage);
        unitImage.setImageResource(ImageUtils.getImageByName(unitInformation.getName()));



        TextView damageValue = (TextView) view.findViewById(R.id.damageValue);
        damageValue.setText(DateUtils.getCommaSeperatedNumber(unitInformation.getDamage()));

        TextView armorValue = (TextView) view.findViewById(R.id.armorValue);
        armorValue.setText(DateUtils.getCommaSeperatedNumber(unitInformation.getArmor()));

        TextView manuverabilityValue = (TextView) view.findViewById(R.id.manuverabilityValue);
        manuverabilityValue.setText(DateUtils.getCommaSeperatedNumber(unitInformation.getManuverability()));

        TextView cargoValue = (TextView) view.findViewById(R.id.cargoValue);
        cargoValue.setText(DateUtils.getCommaSeperatedNumber(unitInformation.getCargo()));

        final TextView goldValue = (TextView) view.findViewById(R.id.goldValue);
        goldValue.setText(DateUtils.getCommaSeperatedNumber(unitInformation.getGold()));


        final TextView powerValue = (TextView) view.findViewById(R.id.powerValue);
        powerValue.setText(DateUtils.getCommaSeperatedNumber(unitInformation.getPower()));


        final TextView buildTimeValue = (TextView) view.findViewById(R.id.buildTimeValue);
        buildTimeValue.setText(DateUtils.getBuildTimeString(unitInformation.getBuildTime()));

        final NumberPicker buildAmountNumberPicker = (NumberPicker) view.findViewById(R.id.buildAmountNumberPicker);

        // The picker ranges from 0 to the unit's max build, and wrapping is off so scrolling past
        // the max does not jump back to 0.
        buildAmountNumberPicker.setMaxValue(unitInformation.getMaxBuild());
        buildAmountNumberPicker.setMinValue(0);
        buildAmountNumberPicker.setWrapSelectorWheel(false);

        buildAmountNumberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int i, int i1) {
                // The third argument is the new picker value; it drives the same cost refresh that
                // the SmartPicker callback uses, so the wheel and the buttons keep the totals in
                // sync.
                BuildUnitDialog.updateCostUI(i1, buyInformationContainer, unitInformationContainer, goldValue, powerValue, buildTimeValue);
            }
        });


        final TextView tvPickerUnits = (TextView) view.findViewById(R.id.tvPickerUnits);
        final Button btnPickerMinus = (Button) view.findViewById(R.id.btnPickerMinus);
        final Button btnPickerPlus = (Button) view.findViewById(R.id.btnPickerPlus);
        final Button btnPickerMax =  (Button) view.findViewById(R.id.btnPickerMax);


        // Attaches the unit to the picker as its tag before SmartPicker is built over that picker.
        buildAmountNumberPicker.setTag(unitInformation);
        SmartPicker spUnits = new SmartPicker(tvPickerUnits, btnPickerMinus, btnPickerPlus, btnPickerMax, buildAmountNumberPicker, "UNITS", true, new PickerOnChangeCallBack() {
            @Override
            public void valueChanged(int newValue) {
                BuildUnitDialog.updateCostUI(newValue, buyInformationContainer, unitInformationContainer, goldValue, powerValue, buildTimeValue);
            }
        });


        // The list's size picks the buttons below: an empty list shows Build, and a non-empty one
        // shows Requirements instead, so exactly one of the two is visible.
        final List buildingUnitRequirements = ColonyGameManager.isRequirementsMet(unitInformation.getUnitRequirements());

        final Button btnBuild = (Button) view.findViewById(R.id.btnBuild);
        final Button btnRequirements = (Button) view.findViewById(R.id.btnRequirements);

        btnRequirements.setVisibility(buildingUnitRequirements.size() == 0 ? View.GONE : View.VISIBLE);
        btnBuild.setVisibility(buildingUnitRequirements.size() == 0 ? View.VISIBLE : View.GONE);

        btnRequirements.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This dialog is closed before the requirements dialog opens with the same list
                // and the UNIT production type.
                dialog.cancel();
                CommonlDialogs.showUnitRequirements(activity, unitInformation.getName(), buildingUnitRequirements, ColonyGameModel.ProductionType.UNIT);
            }
        });

        btnBuild.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final int amountValue = buildAmountNumberPicker.getValue();
                // A quantity of 0 does nothing and leaves the dialog open.
                if (amountValue <= 0) return;

                // Either shortfall is enough. For example, gold 50 × 3 units = 150 against 120
                // resources opens the not-enough dialog, even if power suffices.
                if ((unitInformation.getGold() * amountValue > ArmyManager.army.getResources())
                        || (unitInformation.getPower() * amountValue > ArmyManager.army.getPower())) {

                    // The totals passed are gold × amount and power × amount. Both callbacks build
                    // with isSpendTactics true, so buildUnit does not deduct gold or power itself.
                    NotEnoughResourcesDialog.show(activity, unitInformation.getGold() * amountValue, unitInformation.getPower() * amountValue, 0L, 0L, new NotEnoughResourcesCallBack() {
                        @Override
                        public void onConvert() {
                            BuildUnitDialog.buildUnit(amountValue, buildAmountNumberPicker, true);
                        }

                        @Override
                        public void onBuyCrystals() {
                            BuildUnitDialog.buildUnit(amountValue, buildAmountNumberPicker, true);
                        }
                    });

                    // This dialog closes right after the other one opens. The callbacks later
                    // reach buildUnit through the captured amount and picker and the static
                    // fields.
                    dialog.cancel();


                } else {
                    BuildUnitDialog.buildUnit(amountValue, buildAmountNumberPicker, false);
                }
            }
        });


    }

    /**
     * The order matters: the counter is stored and saved first, resources are deducted only when
     * paid directly, and then the counter is read back by unit name for the progress dialog.
     * Finally the callback is notified and the dialog closes.
     */
    private static void buildUnit(int amountValue, final NumberPicker buildAmountNumberPicker, boolean isSpendTactics) {
        // The total time is amount × the unit's build time; for example, 4 units at 30 each gives
        // 120. The counter's start is the current epoch millis, and its count is read from the
        // picker again.
        CountersManager.putBuildCounter(new BuildCounter(unitInformation.getName(), amountValue * unitInformation.getBuildTime(), System.currentTimeMillis(), buildAmountNumberPicker.getValue(), "UNITS"));
        CountersManager.saveCountersOnLocal(activity);

        if(!isSpendTactics) {

            // For example, 500 resources minus 50 gold × 3 units leaves 350; power is reduced the
            // same way, and then the army is saved.
            ArmyManager.army.setResources(ArmyManager.army.getResources() - unitInformation.getGold() * amountValue);
            ArmyManager.army.setPower(ArmyManager.army.getPower() - amountValue * unitInformation.getPower());
            ArmyManager.saveArmyOnLocal(activity);
        }
        MediaManager.getInstance().playFx(activity, MediaManager.FX_BUY);

        // The counter is looked up under the unit name, the same key given to putBuildCounter
        // above.
        BuildCounter buildCounter = CountersManager.buildCounters.get(unitInformation.getName());
        BuildInProgressDialog.getInstance().show(activity, unitInformation.getName(), buildCounter, ColonyGameModel.ProductionType.UNIT, null,null);


        if (buildUnitDialogCallBack != null) {
            buildUnitDialogCallBack.buildingStarted();
        }

        dialog.cancel();
    }

    /**
     * Exactly one panel is visible: cost when newValue > 0, stats when it is 0. Each total turns
     * red when it exceeds the army's current amount, the same test the Build click uses, and white
     * otherwise.
     */
    private static void updateCostUI(int newValue, LinearLayout buyInformationContainer, LinearLayout unitInformationContainer, TextView goldValue, TextView powerValue, TextView buildTimeValue) {
        buyInformationContainer.setVisibility(newValue > 0 ? View.VISIBLE : View.GONE);
        unitInformationContainer.setVisibility(newValue == 0 ? View.VISIBLE : View.GONE);

        goldValue.setText(DateUtils.getCommaSeperatedNumber(unitInformation.getGold() * newValue));
        goldValue.setTextColor((unitInformation.getGold() * newValue > ArmyManager.army.getResources()) ? activity.getResources().getColor(R.color.red) : activity.getResources().getColor(R.color.white));

        powerValue.setText(DateUtils.getCommaSeperatedNumber(unitInformation.getPower() * newValue));
        powerValue.setTextColor((unitInformation.getPower() * newValue > ArmyManager.army.getPower()) ? activity.getResources().getColor(R.color.red) : activity.getResources().getColor(R.color.white));

        // At 0 the shown build time is that of zero total time; otherwise it is newValue × build
        // time.
        buildTimeValue.setText(DateUtils.getBuildTimeString(newValue * unitInformation.getBuildTime()));
    }
}
