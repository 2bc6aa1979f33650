package com.brivofen.gota.colony.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.brivofen.gota.R;
import com.brivofen.gota.colony.dialogs.UnitsForTaskForceDialog;
import com.brivofen.gota.utils.ImageUtils;
import com.brivofen.gota.vo.client.Activity;
import com.brivofen.gota.vo.client.ArmyUnitAmount;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One row per free unit type with a seek bar (unitSb) from 0 to the free amount. The selection is
 * kept in selectedArmyUnits by unit name, starting from the filter given to the constructor, so
 * rows built again (scrolling, or UnitsForTaskForceDialog reading every row) show the same amounts.
 * Each seek bar is tagged with its row's ArmyUnitAmount.
 */
public class UnitForTaskForceAdapter extends BaseAdapter {

    /**
     * The type of the task force being put together, read back when it is sent.
     */
    public static Activity.ActivityType activityType;

    /**
     * Selected amount by unit name. It may be replaced as a whole (saved configurations); amounts
     * above a unit's free amount are shown and sent as the free amount.
     */
    public Map<String, Integer> selectedArmyUnits = new HashMap<>();

    private android.app.Activity activity;
    private List<ArmyUnitAmount> armyUnitsForAttack;

    public UnitForTaskForceAdapter(android.app.Activity activity, List<ArmyUnitAmount> armyUnitsForAttack, UnitsForTaskForceDialog.FILTER filter) {
        this.activity = activity;
        this.armyUnitsForAttack = armyUnitsForAttack;
        for (ArmyUnitAmount armyUnitAmount : armyUnitsForAttack) {
            selectedArmyUnits.put(armyUnitAmount.getName(), getFilteredAmount(armyUnitAmount.getAmount(), filter));
        }
    }

    /**
     * ALL selects everything, F_10 and F_25 that percent rounded up (so 25% of 3 is 1), anything
     * else nothing.
     */
    private int getFilteredAmount(long amount, UnitsForTaskForceDialog.FILTER filter) {
        switch (filter) {
            case ALL:
                return (int) amount;
            case F_10:
                return (int) ((amount * 10 + 99) / 100);
            case F_25:
                return (int) ((amount * 25 + 99) / 100);
            default:
                return 0;
        }
    }

    @Override
    public int getCount() {
        return armyUnitsForAttack.size();
    }

    @Override
    public ArmyUnitAmount getItem(int pos) {
        return armyUnitsForAttack.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        return 0;
    }

    /**
     * Works with a null parent too, because the dialog builds rows on its own to read the seek
     * bars.
     */
    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        View root = view;
        if (root == null) {
            root = LayoutInflater.from(activity).inflate(R.layout.unit_for_task_force_item, viewGroup, false);
        }

        final ArmyUnitAmount armyUnitAmount = armyUnitsForAttack.get(position);
        final int max = (int) armyUnitAmount.getAmount();
        Integer selected = selectedArmyUnits.get(armyUnitAmount.getName());
        int progress = selected == null ? 0 : Math.min(selected, max);

        ImageView ivUnit = (ImageView) root.findViewById(R.id.ivUnit);
        Integer image = ImageUtils.getImageByName(armyUnitAmount.getName());
        if (image != null) {
            ivUnit.setImageResource(image);
        }
        ((TextView) root.findViewById(R.id.tvName)).setText(armyUnitAmount.getName());

        final TextView tvAmount = (TextView) root.findViewById(R.id.tvAmount);
        tvAmount.setText(progress + "/" + max);

        SeekBar unitSb = (SeekBar) root.findViewById(R.id.unitSb);
        // The old listener is removed first, so binding a recycled row does not write its amount
        // into another unit's selection. The max is set before the progress, which it bounds.
        unitSb.setOnSeekBarChangeListener(null);
        unitSb.setMax(max);
        unitSb.setProgress(progress);
        unitSb.setTag(armyUnitAmount);
        unitSb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int value, boolean fromUser) {
                tvAmount.setText(value + "/" + max);
                if (fromUser) {
                    selectedArmyUnits.put(armyUnitAmount.getName(), value);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        return root;
    }

    @Override
    public boolean isEmpty() {
        return armyUnitsForAttack.size() == 0;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }
}
