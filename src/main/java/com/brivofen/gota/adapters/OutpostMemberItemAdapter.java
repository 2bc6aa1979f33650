/*
 * Binds each ArmyItem in the supplied list to a row of the outpost member layout. A row reads
 * "Manager" when the item's map type is 1 and "Member" for any other value. Its underlined name
 * opens the colony profile dialog for that item's id when tapped. The row whose id matches the
 * signed-in army in ArmyManager gets " (you)" appended to the name. Rows handed back by the list
 * are reused instead of inflated again.
 */
package com.brivofen.gota.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.brivofen.gota.R;
import com.brivofen.gota.colony.dialogs.ColonyProfileDialog;
import com.brivofen.gota.storage.ArmyManager;
import com.brivofen.gota.vo.server.ArmyItem;

import java.util.List;

public class OutpostMemberItemAdapter extends BaseAdapter implements ListAdapter, View.OnClickListener{

	/**
	 * Holds the row most recently bound by getView; each call overwrites it and then returns it.
	 */
	private View root = null;
	Context context;
	List<ArmyItem> armyItems;

	public OutpostMemberItemAdapter(Context context,List<ArmyItem> armyItems) {
		super();
		this.context = context;
		this.armyItems = armyItems;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		try {

			// A new row is inflated only when the list offers none to recycle, so every field and
			// listener below is set again on each bind.
			if(convertView == null){
				LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				root = inflater.inflate(R.layout.outpost_member_item_content, parent, false);
			}else{
				root = convertView;
			}

			final TextView nameValue = (TextView)root.findViewById(R.id.nameValue);
			nameValue.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);

			// The listener captures position and is replaced on every bind, so a recycled row
			// opens the profile of the item it currently shows.
			nameValue.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ColonyProfileDialog.show((Activity) context, armyItems.get(position).getId(), null);
				}
			});

			TextView tvType = (TextView)root.findViewById(R.id.tvType);
            tvType.setText(armyItems.get(position).getMapType() == 1 ? "Manager" :"Member");

            // Example: if ArmyManager.army has the same id as an item named Rex, that row reads
            // "Rex (you)"; every other row shows the bare name.
            if(!armyItems.get(position).getId().equals(ArmyManager.army.getId())) {
                nameValue.setText(armyItems.get(position).getName());
            } else{
                nameValue.setText(armyItems.get(position).getName() + " (you)");
            }

		} catch (Exception e) {

		}
		return root;
	}

	private void setSelectedStyle(TextView editText){
		editText.setTypeface(null, 1);
		editText.setTextColor(Color.WHITE);
	}
	
	private void setNotSelectedStyle(TextView editText){
		editText.setTypeface(null, 0);
		editText.setTextColor(context.getResources().getColor(R.color.color_main_white));
	}

	@Override
	public void onClick(View v) {

		
	}

	@Override
	public int getCount() {
		return armyItems.size();
	}

	@Override
	public Object getItem(int position) {
		return armyItems.get(position);
	}

	@Override
	public boolean isEmpty() {
		return armyItems.size() == 0;
	}

	@Override
	public long getItemId(int position) {
		// Every position gets id 0, and hasStableIds reports false, so callers cannot use ids to
		// tell rows apart.
		return 0;
	}

	@Override
	public int getItemViewType(int position) {
		return 0;
	}

	@Override
	public int getViewTypeCount() {
		// There is a single view type, so any recycled row passed to getView was inflated from
		// outpost_member_item_content.
		return 1;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}
}
