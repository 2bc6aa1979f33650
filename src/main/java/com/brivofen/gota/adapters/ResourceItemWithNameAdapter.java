/*
 * Feeds a list of resource names to an ArrayAdapter. Each row shows the image ImageUtils returns
 * for the name and, when the layout has a resourceName view, the name in upper case. Dropdown rows
 * are built by the same getView, so the closed and open views match.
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
import com.brivofen.gota.utils.ImageUtils;

import java.util.ArrayList;
import java.util.List;

public class ResourceItemWithNameAdapter extends ArrayAdapter<String>{

	private View root = null;
	Context context;
	List<String> list;
	/**
	 * The textViewResourceId goes only to ArrayAdapter; getView inflates its own layout instead.
	 */
	public ResourceItemWithNameAdapter(Activity context, int textViewResourceId,ArrayList<String> list) {
		super(context, textViewResourceId, list);
		this.context = context;
		this.list = list;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		try {
			
			if(convertView == null){
				LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				root = inflater.inflate(R.layout.resource_item_name_content, parent, false);
			}else{
				root = convertView;
			}
			ImageView imageView = (ImageView)root.findViewById(R.id.imageIv);
			// The raw name, not the upper-cased one, is used to look up the image.
			imageView.setImageResource(ImageUtils.getImageByName(list.get(position)));
			
			TextView textView = (TextView) root.findViewById(R.id.resourceName);
			// The null check lets the row bind even when the inflated layout lacks a resourceName
			// view.
			if (textView != null) {
				textView.setText(list.get(position).toUpperCase());	
			}
			
			
		} catch (Exception e) {
			
		}
		return root;
		
	}
	
	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		// The dropdown reuses getView, so the open list looks the same as the closed selection.
		return getView(position, convertView, parent);  
	}

}
