/*
 * Shows roulette bet items as rows. Each row's text is the item's number, and its container
 * background comes from the item's BetItemColor, which getColorString maps to a color string.
 * Dropdown rows use the same view as the closed one.
 */
package com.brivofen.gota.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brivofen.gota.R;
import com.brivofen.gota.colony.dialogs.RouletteDialog;
import com.brivofen.gota.vo.client.RoulleteBetItem;

import java.util.ArrayList;
import java.util.List;

public class RoulleteBetItemAdapter extends ArrayAdapter<RoulleteBetItem> {
	
	private View root = null;
	Context context;
	List<RoulleteBetItem> list;
	
	/**
	 * These public fields hold the strings getColorString returns. Each is passed to
	 * Color.parseColor, so each must stay in a form that method accepts.
	 */
	public String GREEN_COLOR = "#4CAF50";
	public String RED_COLOR = "#fffe0400";
	public String BLACK_COLOR = "#3A3A3A";
	
	public RoulleteBetItemAdapter(Activity context, int textViewResourceId,ArrayList<RoulleteBetItem> list) {
		super(context, textViewResourceId, list);
		this.context = context;
		this.list = list;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		try {
			
			if(convertView == null){
				LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				root = inflater.inflate(R.layout.bet_item_content, parent, false);
			}else{
				root = convertView;
			}

			TextView tvText = (TextView)root.findViewById(R.id.tvText);
			tvText.setText(list.get(position).getNumber());
			
			FrameLayout frameLayout = (FrameLayout)root.findViewById(R.id.flContainer);
			// The item's color enum is turned into a string and then parsed into the background
			// color.
			frameLayout.setBackgroundColor(Color.parseColor( getColorString(list.get(position).getColor())) );
			
			
		} catch (Exception e) {
			
		}
		return root;
		
	}
	
	/**
	 * Maps BLACK, GREEN and RED to their fields. Any other enum value falls through to the default
	 * case and returns null.
	 */
	public String getColorString(RouletteDialog.BetItemColor betItemColor){
		
		switch (betItemColor) {
		case BLACK:
			return BLACK_COLOR;
		case GREEN:
			return GREEN_COLOR;
		case RED:
			return RED_COLOR;
		default:
			break;
		}
		
		return null;
	}
	
	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		// Dropdown rows are built exactly like the closed view.
		return getView(position, convertView, parent);  
	}

}
