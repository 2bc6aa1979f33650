/*
 * Lists scanned unit counts, one row per map entry. Each row is labelled with the unit name
 * followed by a colon and shows its count. Keys are captured once in the constructor, so position
 * N shows the Nth key in the map's iteration order at that time.
 */
package com.brivofen.gota.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.brivofen.gota.R;

import java.util.Map;

public class ScanUnitsAdapter extends BaseAdapter implements ListAdapter, View.OnClickListener{

	private View root = null;
	Context context;
	Map<String, Integer> units;
    /**
     * Keys snapshotted at construction, so a position can be turned back into a map lookup.
     */
    private String[] unitsKeys;

    private ImageView imageView;

	public ScanUnitsAdapter(Context context, Map<String, Integer> units) {
		super();
		this.context = context;
		this.units = units;

        // A null map leaves unitsKeys unset.
        if(units != null){
            unitsKeys = units.keySet().toArray(new String[units.size()]);
        }

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		try {

			if(convertView == null){
				LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				root = inflater.inflate(R.layout.scan_unit_item, parent, false);
			}else{
				root = convertView;
			}

            TextView line1Label = (TextView)root.findViewById(R.id.line1Label);
            // Example: the entry Tank mapped to 12 shows the label "Tank:" and the value "12".
            line1Label.setText(String.format("%s:", unitsKeys[position]));

            TextView line1Value = (TextView)root.findViewById(R.id.line1Value);
            line1Value.setText(String.valueOf(units.get(unitsKeys[position])));

		} catch (Exception e) {
			
		}
		return root;
	}


	@Override
	public void onClick(View v) {
	}

	@Override
	public int getCount() {
		return units.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the count for the key, not the unit name.
		return units.get(unitsKeys[position]);
	}

	@Override
	public boolean isEmpty() {
		return units.size() == 0;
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
