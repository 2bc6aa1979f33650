/*
 * Lists clan members as rows with their rank and an underlined name that opens that member's
 * profile dialog when tapped. The row whose id matches ArmyManager.army's id is styled bold white,
 * gets a (you) suffix and has its arrow hidden. All other rows use normal type in the app's white
 * colour and show the arrow.
 */
package com.brivofen.gota.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TableLayout;
import android.widget.TextView;

import com.brivofen.gota.R;
import com.brivofen.gota.colony.dialogs.ColonyProfileDialog;
import com.brivofen.gota.storage.ArmyManager;
import com.brivofen.gota.vo.server.ArmyItem;

import java.util.List;

public class ClanMembersItemAdapter extends BaseAdapter implements ListAdapter, View.OnClickListener {

	private View root = null;

	Context context;
	List<ArmyItem> armyItems;

	public ClanMembersItemAdapter(Context context, List<ArmyItem> armyItems) {
		this.context = context;
		this.armyItems = armyItems;
	}

	@Override
	public int getCount() {
		return armyItems.size();
	}

	@Override
	public Object getItem(int pos) {
		return armyItems.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return 0;
	}

	@Override
	public View getView(final int position, View view, ViewGroup viewGroup) {

		// Binding errors are caught and ignored, and the row is returned as far as it was filled.
		try {

			if (view == null) {
	
				LayoutInflater inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
				this.root = inflater.inflate(R.layout.clan_member_item_content, viewGroup, false);
	
			} else {
				this.root = view;
			}
	
			TextView rankValue = (TextView)root.findViewById(R.id.rankValue);
			rankValue.setText("#" + armyItems.get(position).getRank());
	
			TableLayout container = (TableLayout)root.findViewById(R.id.container);
	
	    	 
				TextView nameValue = (TextView)root.findViewById(R.id.nameValue);
				// underlined name opens the member's profile
				nameValue.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
				// A new listener capturing this position is attached on every bind, so a recycled
				// row opens the profile of the member it now shows.
				nameValue.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						// The context must be an Activity for this cast; the third argument is
						// passed as null.
						ColonyProfileDialog.show((Activity) context, armyItems.get(position).getId(), null);
					}
				}
					);
				
				ImageView ivArrow = (ImageView)root.findViewById(R.id.ivArrow);
				// The player's id is checked for null before comparing, so an unset id shows the
				// arrow on every row.
				if (ArmyManager.army.getId() != null && ArmyManager.army.getId().equals(armyItems.get(position).getId())) {
					
				    ivArrow.setVisibility(View.INVISIBLE);
					
				} else {
					
				    ivArrow.setVisibility(View.VISIBLE);
				}
				
				// Both branches set typeface and colour, so a recycled row drops the previous
				// member's highlighting.
				if (armyItems.get(position).getId().equals(ArmyManager.army.getId())) {
					setSelectedStyle(rankValue);
					nameValue.setText(armyItems.get(position).getName() + " (you)");

				} else {
					setNotSelectedStyle(rankValue);
					nameValue.setText(armyItems.get(position).getName());
				}
				 
	
		} catch (Exception ex) {
			
		}
		  
		return this.root;
	}
	
	/**
	 * Highlight applied only to the player's own rank text.
	 */
	private void setSelectedStyle(TextView view) {
		view.setTypeface(null, Typeface.BOLD);
		view.setTextColor(Color.WHITE);
	}

	private void setNotSelectedStyle(TextView view) {
		view.setTypeface(null, Typeface.NORMAL);
		// Restores the default look from the app's colour resource.
		view.setTextColor(context.getResources().getColor(R.color.color_main_white));
	}

	@Override
	public boolean isEmpty() {
		return armyItems.size() == 0;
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
	public void onClick(View v) {}
}
