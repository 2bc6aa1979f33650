package com.brivofen.gota.storage;

import android.view.View;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.brivofen.gota.colony.vo.UnitInformation;
import com.brivofen.gota.dialogs.PickerOnChangeCallBack;

public class SmartPicker {

    //Components
    TextView tvPickerUnits;
    Button btnPickerMinus;
    Button btnPickerPlus;
    NumberPicker etPicker;
    boolean enabled;

    //Parameters
    String pickerUnits;
    int value;
    int max;
    int min;

    Button btnPickerMax;

    private final PickerOnChangeCallBack pickerOnChangeCallBack;


    /**
     * Wraps a NumberPicker with minus, plus and max buttons and reports every value change to the
     * callback, which may be null. The picker's range must be set before construction, because
     * init reads it once.
     */
    public SmartPicker(TextView tvPickerUnits, Button btnPickerMinus, Button btnPickerPlus, Button btnPickerMax, NumberPicker etPicker, String pickerUnits, boolean enabled, PickerOnChangeCallBack pickerOnChangeCallBack) {
        //assign widgets to class params
        this.tvPickerUnits = tvPickerUnits;
        this.btnPickerMinus = btnPickerMinus;
        this.btnPickerPlus = btnPickerPlus;
        this.btnPickerMax = btnPickerMax;
        this.etPicker = etPicker;
        this.pickerUnits = pickerUnits;
        this.enabled = enabled;
        this.pickerOnChangeCallBack = pickerOnChangeCallBack;

        //Assign methods to the widgets
        init();
    }

    private void init() {
        btnPickerMax.setVisibility(View.GONE);
        //init the textview
        tvPickerUnits.setText(pickerUnits);

        //init min,max and value
        value = etPicker.getValue();
        // min and max are copied once here. Ranges set on the picker later are not seen by the
        // buttons.
        max = etPicker.getMaxValue();
        min = etPicker.getMinValue();
        etPicker.setShowDividers(NumberPicker.SHOW_DIVIDER_NONE);

        //onValueChange of picker
        etPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                //Set the value object to be the current value of the picker
                value = picker.getValue();
                triggerOnChange();
            }
        });

        //on click of minus button
        btnPickerMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Steps down by one and stops at min. For example, value 0 with min 0 stays 0.
                int newValue = (value - 1) < min ? min : value - 1;
                value = newValue;
                // setValue does not fire the picker's change listener, so each button calls
                // triggerOnChange itself.
                etPicker.setValue(value);
                triggerOnChange();
            }
        });

        btnPickerMinus.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                int newValue = min;
                value = newValue;
                etPicker.setValue(value);
                triggerOnChange();
                // The long click is not consumed, so the normal click may follow. That click
                // clamps at min, so the value stays min.
                return false;
            }
        });

        //on click of the plus button
        btnPickerPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int newValue = (value + 1) > max ? max : value + 1;
                value = newValue;
                etPicker.setValue(value);
                triggerOnChange();
            }
        });
        //on long click of the plus button - the most units affordable by gold and power
        btnPickerPlus.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // The picker's tag must hold the UnitInformation for the unit being picked.
                UnitInformation unitInformation = (UnitInformation) etPicker.getTag();
                long unitsByGold = ArmyManager.army.getResources() / unitInformation.getGold();
                long unitsByPower = ArmyManager.army.getPower() / unitInformation.getPower();
                // Integer division floors each count, and the smaller count wins, capped at max. For example,
                // 1000 gold at 30 each gives 33 and 200 power at 10 each gives 20, so value
                // becomes 20.
                value = (int) Math.min(Math.min(unitsByGold, unitsByPower), max);
                etPicker.setValue(value);
                triggerOnChange();
                // Consumed, so no plus click follows the long press.
                return true;
            }
        });

        //on click of the max button
        btnPickerMax.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int newValue = max;
                value = newValue;
                etPicker.setValue(value);
                triggerOnChange();
            }
        });


        //enable views accordingly
        btnPickerMinus.setEnabled(enabled);
        // The max button is left out here because init hides it.
        btnPickerPlus.setEnabled(enabled);
        etPicker.setEnabled(enabled);

    }

    private void triggerOnChange() {
        if (pickerOnChangeCallBack != null) {
            pickerOnChangeCallBack.valueChanged(value);
        }
    }
}
