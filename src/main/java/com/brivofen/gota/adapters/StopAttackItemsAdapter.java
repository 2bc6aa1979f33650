/*
 * Turns an ordered map from unit category to level text into list rows, each showing the
 * category's display text, its thumbnail and the level in a color chosen by its value. The
 * constructor copies the map's keys into an array, so a row position maps to a key in the map's
 * insertion order. getView, getItem and getCount all read through that array and the map.
 */
package com.brivofen.gota.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivofen.gota.R;
import com.brivofen.gota.callbacks.HQCallBack;
import com.brivofen.gota.callbacks.ParentCallBack;
import com.brivofen.gota.storage.ArmyConstants;
import com.brivofen.gota.storage.ArmyManager;
import com.brivofen.gota.utils.ImageUtils;
import com.brivofen.gota.vo.server.Army;

import java.util.LinkedHashMap;

public class StopAttackItemsAdapter extends BaseAdapter implements View.OnClickListener {

    Context context;
    LinkedHashMap<Army.UnitCategory, String> stopAttackLevels;
    private Army.UnitCategory[] stopAttackLevelsKeys;
    private ParentCallBack parentCallBack;
    private HQCallBack hqCallBack;

    private View root = null;


    public StopAttackItemsAdapter(Context context,
                                  LinkedHashMap<Army.UnitCategory, String> stopAttackLevels) {
        this.context = context;
        this.stopAttackLevels = stopAttackLevels;
        // The keys are copied once here and never rebuilt, so the map must keep the same keys
        // afterward for row positions to match getCount.
        this.stopAttackLevelsKeys = stopAttackLevels
                .keySet()
                .toArray(new Army.UnitCategory[stopAttackLevels.size()]);
    }

    /**
     * Reuses convertView when the list offers one. Any exception while binding is caught, and
     * whatever root holds at that point is returned.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {

        try {
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                root = inflater.inflate(R.layout.stop_attack_item, parent, false);
            } else {
                root = convertView;
            }


            ((TextView) root.findViewById(R.id.unitType)).setText(ArmyConstants.textMapping.get(String.valueOf(stopAttackLevelsKeys[position])));


            TextView levelTV = (TextView)root.findViewById(R.id.levelValue);
            String levelText = this.stopAttackLevels.get(this.stopAttackLevelsKeys[position]);
            levelTV.setText(levelText);

            ImageView imageView = (ImageView) root.findViewById(R.id.unitCategoryIv);
            // Casts the context to Activity, so the adapter must be built with an Activity.
            imageView.setImageDrawable(ImageUtils.getThumbDrawableByUnitCategory((Activity)this.context, this.stopAttackLevelsKeys[position]));


            // Turns the level text into a number for the color lookup: HIGH gives 100, MEDIUM
            // gives 50, and any other text keeps 10. A null level throws here and lands in the
            // catch.
            int levelColor = 10;
            if(levelText.equals("HIGH")){
                levelColor=100;
            } else if(levelText.equals("MEDIUM")){
                levelColor=50;
            }

            levelTV.setTextColor(Color.parseColor(ArmyManager.getDefenceLevelColorString(levelColor)));

        } catch (Exception e) {
        }

        return root;
    }

    public int getCount() {
        return this.stopAttackLevels.size();
    }

    public Object getItem(int position) {
        return this.stopAttackLevels.get(this.stopAttackLevelsKeys[position]);
    }

    public long getItemId(int position) {
        return 0;
    }

    @Override
    public boolean isEmpty() {
        return this.stopAttackLevels.size() == 0;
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

    @Override
    public void onClick(View v) {

    }

}
