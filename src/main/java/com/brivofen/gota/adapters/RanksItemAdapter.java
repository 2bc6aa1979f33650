/*
 * Binds ranked ArmyItems to rows of the enemy item layout. Each row shows the rank with a "#"
 * prefix, a comma-separated worth, a rank image chosen by level, a country flag when the code is
 * known, and an underlined name that opens the colony profile dialog. The signed-in army's row
 * instead shows its own trophies from ArmyManager, hides the arrow, uses white bold text and adds
 * " (you)". When OnTargetManager holds a non-empty list, its first item is the target: that row is
 * drawn bold with its own background and " (target)", and every other row gets a second
 * background.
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
import com.brivofen.gota.storage.CountriesManager;
import com.brivofen.gota.storage.OnTargetManager;
import com.brivofen.gota.utils.DateUtils;
import com.brivofen.gota.vo.client.CountryDescriptor;
import com.brivofen.gota.vo.server.ArmyItem;

import java.util.List;

public class RanksItemAdapter extends BaseAdapter implements ListAdapter, View.OnClickListener{

	private View root = null;
	Context context;
	List<ArmyItem> armyItems;

	public RanksItemAdapter(Context context,List<ArmyItem> armyItems) {
        super();
        this.context = context;
        this.armyItems = armyItems;
    }

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		try {
			
			if(convertView == null){
				LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				root = inflater.inflate(R.layout.enemy_item_content, parent, false);
			}else{
				root = convertView;
			}

			TextView rankValue = (TextView)root.findViewById(R.id.rankValue);
			// Example: rank 12 shows as "#12".
			rankValue.setText("#"+armyItems.get(position).getRank());
			
			TextView worthValue = (TextView)root.findViewById(R.id.worthValue);

			// For the player's own row, the trophy count from ArmyManager.army replaces the worth
			// carried in the list item.
			if(armyItems.get(position).getId().equals(ArmyManager.army.getId())) {
                worthValue.setText(DateUtils.getCommaSeperatedNumber(ArmyManager.army.getTrophies()));
            } else{
                worthValue.setText(DateUtils.getCommaSeperatedNumber(armyItems.get(position).getWorth()));
            }

			TableLayout tll = (TableLayout)root.findViewById(R.id.container);
			
			ImageView rankImage = (ImageView)root.findViewById(R.id.rankImage);
			// The level is cast to int before ArmyManager picks the rank image.
			rankImage.setImageResource(ArmyManager.getImageForArmyRank((int)armyItems.get(position).getLevel()));

			ImageView countryImage = (ImageView) root.findViewById(R.id.countryImage);
			CountryDescriptor countryDescriptor = CountriesManager.getCountryByISO(armyItems.get(position).getCountryCode());
			// When no country matches the code, the image is left untouched, so a recycled row
			// keeps the flag it last showed.
			if (countryDescriptor != null) {
				countryImage.setImageResource(countryDescriptor.getFlag());
			}

			final TextView nameValue = (TextView)root.findViewById(R.id.nameValue);
			nameValue.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);

			nameValue.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ColonyProfileDialog.show((Activity) context, armyItems.get(position).getId(), null);
				}
			});

			
			ImageView ivArrow = (ImageView)root.findViewById(R.id.ivArrow);

			// Only this check guards against a null army id; the comparisons above and below call
			// equals on the item's id.
			if(ArmyManager.army.getId() != null && ArmyManager.army.getId().equals(armyItems.get(position).getId())){
				ivArrow.setVisibility(View.INVISIBLE);
			}else{
				ivArrow.setVisibility(View.VISIBLE);
			}
			
	        // set styles
			if(armyItems.get(position).getId().equals(ArmyManager.army.getId())){
				setSelectedStyle(rankValue);
				setSelectedStyle(worthValue);
                nameValue.setText(armyItems.get(position).getName() + " (you)");

			}else{
				setNotSelectedStyle(rankValue);
				setNotSelectedStyle(worthValue);
				nameValue.setText(armyItems.get(position).getName());
			}


			// the current target is the first item; highlight its row
			String targetId = null;
			
			List<ArmyItem> list = OnTargetManager.armyItems;
			// A null or empty target list leaves targetId null, and the block below is then
			// skipped.
			if(list != null && list.size() > 0){
				targetId = list.get(0).getId();
			}

			// Without a target the container background is not set here, so a recycled row keeps
			// the background from its last bind.
			if(targetId != null){

				// When a target exists, every name is rewritten here; the player's own row keeps its
				// " (you)" suffix unless it is the target.
				if(armyItems.get(position).getId().equals(targetId)){
					nameValue.setTypeface(null, Typeface.BOLD);
					rankValue.setTypeface(null, Typeface.BOLD);
					tll.setBackgroundColor(Color.parseColor("#15ff0007"));
                    nameValue.setText(armyItems.get(position).getName() + " (target)");
                }else{
					nameValue.setTypeface(null, Typeface.NORMAL);
					rankValue.setTypeface(null, Typeface.NORMAL);
					tll.setBackgroundColor(Color.parseColor("#88e7e7e8"));
                    nameValue.setText(armyItems.get(position).getName()
                            + (armyItems.get(position).getId().equals(ArmyManager.army.getId()) ? " (you)" : ""));

                }
			}

		} catch (Exception e) {
			
		}
		return root;
	}
	
	/**
	 * Style 1 is Typeface.BOLD, and the text color becomes white.
	 */
	private void setSelectedStyle(TextView editText){
		editText.setTypeface(null, 1);
		editText.setTextColor(Color.WHITE);
	}
	
	private void setNotSelectedStyle(TextView editText){
		// Style 0 is Typeface.NORMAL, and the color is read from the color_main_white resource.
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
