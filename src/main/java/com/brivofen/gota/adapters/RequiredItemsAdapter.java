/*
 * Lists the units an attack requires, one row per map entry, in the map's insertion order. Each
 * row shows the required amount and the unit name, pluralised through GeneralUtils when more than
 * one is needed. It also shows the category thumbnail of the matching AttackUnit from ArmyManager,
 * and a marker that is visible only when the army holds fewer of that unit than required. Keys are
 * captured once in the constructor, so positions map to keys by index.
 */
package com.brivofen.gota.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivofen.gota.R;
import com.brivofen.gota.callbacks.HQCallBack;
import com.brivofen.gota.callbacks.ParentCallBack;
import com.brivofen.gota.storage.ArmyManager;
import com.brivofen.gota.utils.GeneralUtils;
import com.brivofen.gota.utils.ImageUtils;
import com.brivofen.gota.vo.server.AttackUnit;

import java.util.LinkedHashMap;

public class RequiredItemsAdapter extends BaseAdapter implements View.OnClickListener {

	private View root = null;
	Context context;
	LinkedHashMap<String, Integer> requiredUnits;
    /**
     * A snapshot of the map's keys taken at construction; index N names the unit shown at position
     * N.
     */
    private String[] requiredUnitsKeys;
    private HQCallBack hqCallBack;
    private ParentCallBack parentCallBack;

	private ImageView requiredImageView;

	public RequiredItemsAdapter(Context context, LinkedHashMap<String, Integer> requiredUnits) {
		super();
		this.context = context;
		this.requiredUnits = requiredUnits;
		// LinkedHashMap keeps insertion order, so position 0 is the first unit added to the map.
		this.requiredUnitsKeys = requiredUnits.keySet().toArray(new String[requiredUnits.size()]);
    }

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		try {

			if(convertView == null){
				LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				root = inflater.inflate(R.layout.attack_required_item, parent, false);
			}else{
				root = convertView;
			}

			Integer requiredAmount = requiredUnits.get(requiredUnitsKeys[position]);

			TextView amountValue = (TextView)root.findViewById(R.id.amountValue);
			amountValue.setText(String.valueOf(requiredAmount));

			TextView unitValue = (TextView)root.findViewById(R.id.unitValue);
			unitValue.setText(String.valueOf(requiredUnitsKeys[position]));

			// The unit is looked up by the same key string that is shown as its name.
			AttackUnit attackUnit = ArmyManager.getAttackUnitByName(requiredUnitsKeys[position]);

			ImageView unitCategoryIv = (ImageView)root.findViewById(R.id.unitCategoryIv);
			unitCategoryIv.setImageDrawable(ImageUtils.getThumbDrawableByUnitCategory((Activity) context,attackUnit.getUnitCategory()));


			// Example: an amount of 1 keeps the name as given, while an amount of 3 replaces it
			// with the plural form from GeneralUtils.
			if(requiredAmount > 1){
				unitValue.setText(GeneralUtils.getUnitsPlural(unitValue.getText().toString()));
			}

			requiredImageView = (ImageView)root.findViewById(R.id.requiredImageView);

			// Example: holding 5 against 3 required hides the marker, and holding 2 shows it.
			// INVISIBLE keeps the marker's space in the row.
			if(attackUnit.getAmount() >= requiredAmount){
				requiredImageView.setVisibility(View.INVISIBLE);
            }else{
				requiredImageView.setVisibility(View.VISIBLE);
            }

		} catch (Exception e) {
			
		}
		return root;
	}
	


	@Override
	public void onClick(View v) {
	}

	@Override
	public int getCount() {
		return requiredUnits.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the required amount for the key, not the unit name.
		return requiredUnits.get(requiredUnitsKeys[position]);
	}

	@Override
	public boolean isEmpty() {
		return requiredUnits.size() == 0;
	}

	@Override
	public long getItemId(int position) {
		return 0;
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
