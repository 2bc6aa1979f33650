/*
 * An ArrayAdapter that renders each CountryDescriptor as a flag plus its name in upper case, using
 * the country_item_name_content layout both for the closed view and for every drop-down row. The
 * layout id given to the constructor is passed only to ArrayAdapter and is not used by getView.
 */
package com.brivofen.gota.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivofen.gota.R;
import com.brivofen.gota.vo.client.CountryDescriptor;

import java.util.ArrayList;
import java.util.List;

public class CountryItemWithNameAdapter extends ArrayAdapter<CountryDescriptor> {
	List<CountryDescriptor> list;
	Context context;
	private View root;

	public CountryItemWithNameAdapter(Activity context, int layoutResourceId,
									  ArrayList<CountryDescriptor> list) {
		super(context, layoutResourceId, list);

		root = null;
		this.context = context;
		this.list = list;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		try {
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				root = inflater.inflate(R.layout.country_item_name_content, parent,
						false);
			} else {
				root = convertView;
			}

			ImageView imageIv = (ImageView) root
					.findViewById(R.id.imageIv);

			// The descriptor's flag value is taken as a drawable resource id.
			imageIv.setImageResource(list.get(position).getFlag());

			TextView countryName = (TextView) root
					.findViewById(R.id.countryName);

			// If the inflated layout has no countryName view, the row shows only the flag.
			if(countryName != null) {
				countryName.setText(list.get(position).getName().toUpperCase());
			}

		} catch (Exception e) {
		}

		// A failure while binding is swallowed, and the partly filled row is returned.
		return root;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		// Delegating to getView keeps the drop-down rows the same as the closed view.
		return getView(position, convertView, parent);
	}
}
