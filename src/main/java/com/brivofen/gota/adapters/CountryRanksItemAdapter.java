/*
 * Lists country rankings from CountryItem objects; each row shows rank, comma-separated worth, a
 * flag looked up by ISO code and an underlined name that opens DialogManager's country info
 * dialog. Row styling depends on two pieces of shared static state: CountriesManager.country, the
 * player's country, and the first entry of OnTargetManager.armyItems, the current target. The
 * checks run in that order and each match returns early, so the player's row is handled first,
 * then the target row, then the rest. Both the dialog and the inflater it uses need the context to
 * be an Activity.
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
import com.brivofen.gota.dialogs.DialogManager;
import com.brivofen.gota.storage.CountriesManager;
import com.brivofen.gota.storage.OnTargetManager;
import com.brivofen.gota.utils.DateUtils;
import com.brivofen.gota.vo.client.CountryDescriptor;
import com.brivofen.gota.vo.server.CountryItem;

import java.util.List;

public class CountryRanksItemAdapter extends BaseAdapter implements ListAdapter,
                                                                    View.OnClickListener {

	/**
	 * Held as passed in; row positions index straight into this list.
	 */
	List<CountryItem> countryItems;

	Context             context;
	private View root;

	public CountryRanksItemAdapter(Context _context,
	                               List<CountryItem> _countryItems) {
		root = null;
		context = _context;
		countryItems = _countryItems;
	}

	@Override
	public int getCount() {
		return countryItems.size();
	}

	@Override
	public Object getItem(int position) {
		return countryItems.get(position);
	}

	@Override
	public boolean isEmpty() {
		return countryItems.size() == 0;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}

	@Override
	public int getItemViewType(int position) {
		return 0;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		try {
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				root = inflater.inflate(R.layout.country_rank_item_content, parent, false);
			} else {
				root = convertView;
			}

			final TextView rankValue = (TextView)root.findViewById(R.id.rankValue);
			// Rank is read from the item, not derived from the row position.
			rankValue.setText("#" + countryItems.get(position).getRank());

			TextView worthValue = (TextView)root.findViewById(R.id.worthValue);
			worthValue.setText(DateUtils.getCommaSeperatedNumber(countryItems.get(position).getWorth()));

			TableLayout container = (TableLayout)root.findViewById(R.id.container);
			// Cleared on every bind, so a recycled row that was tinted as the target loses the
			// tint; only the target branch below sets a background again.
			container.setBackgroundColor(Color.TRANSPARENT);
			ImageView flagImage = (ImageView)root.findViewById(R.id.countryImage);

            // The flag uses the ISO lookup, while the name further down uses getCountryByCode.
            // When no descriptor matches, setImageResource is skipped and the ImageView keeps
            // whatever image it already had.
            CountryDescriptor country = CountriesManager.getCountryByISO(countryItems.get(position).getCountryCode());
			if (country != null)
				flagImage.setImageResource(country.getFlag());

            final TextView nameItem = (TextView)root.findViewById(R.id.nameValue);
            nameItem.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);

			// Captures this position and is attached again on every bind, so a recycled view opens
			// the info of the item it now shows.
			View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final LayoutInflater inflater = ((Activity) context).getLayoutInflater();
                    DialogManager.openCountryInfo(inflater, (Activity)context, countryItems.get(position));
                }
            };

            nameItem.setOnClickListener(onClickListener);

            ImageView ivArrow = (ImageView) root.findViewById(R.id.ivArrow);

            // The shown name comes from the descriptor found by code. If there is no descriptor,
            // the item's own name is shown.
            CountryDescriptor civilianCountryDescriptor = CountriesManager.getCountryByCode(countryItems.get(position).getCountryCode());
            String civilianCountry = civilianCountryDescriptor != null ? civilianCountryDescriptor.getName() : countryItems.get(position).getName();

            // The arrow is hidden only on the player's own country row.
            if (CountriesManager.country != null) {
                if (CountriesManager.country.getId().equals(countryItems.get(position).getId())){
                    ivArrow.setVisibility(View.INVISIBLE);
                } else {
                    ivArrow.setVisibility(View.VISIBLE);
                }

				if (countryItems.get(position).getId().equals(CountriesManager.country.getId())) {
					nameItem.setTypeface(null, Typeface.BOLD);
					rankValue.setTypeface(null, Typeface.BOLD);
					nameItem.setText(civilianCountry + " (your's country)");
					// This returns early, so the player's own country is never marked as a target.
					return root;
				}

				// Rows that are not the player's are reset to normal style, since a recycled view
				// may still be bold.
				ivArrow.setVisibility(View.VISIBLE);
				rankValue.setTypeface(null, Typeface.NORMAL);
				nameItem.setTypeface(null, Typeface.NORMAL);
				nameItem.setText(civilianCountry);
            } else {
                // With no player country known, every row gets the arrow, normal style and the
                // looked-up name.
                ivArrow.setVisibility(View.VISIBLE);
				rankValue.setTypeface(null, Typeface.NORMAL);
				nameItem.setTypeface(null, Typeface.NORMAL);
				nameItem.setText(civilianCountry);
            }

            // Only the first entry of OnTargetManager.armyItems counts as the target. A null or
            // empty list means no target, and then the row keeps the background reset above.
            String countryOnTargetId = null;

            if (OnTargetManager.armyItems != null && OnTargetManager.armyItems.size() > 0) {
                countryOnTargetId = OnTargetManager.armyItems.get(0).getId();
            }

            // When a target exists, every non-target row gets a fixed background, and the name set
            // earlier from the descriptor is replaced by the item's own name.
            if (countryOnTargetId != null) {
                if(countryItems.get(position).getId().equals(countryOnTargetId)) {
                    nameItem.setTypeface(null, Typeface.BOLD);
					rankValue.setTypeface(null, Typeface.BOLD);
                    container.setBackgroundColor(Color.parseColor("#15ff0007"));
                    // The target label uses the item's own name rather than the descriptor's.
                    nameItem.setText(countryItems.get(position).getName() + " (target)");
                    return root;
                } else {
					nameItem.setTypeface(null, Typeface.NORMAL);
					rankValue.setTypeface(null, Typeface.NORMAL);
					container.setBackgroundColor(Color.parseColor("#88e7e7e8"));
					nameItem.setText(countryItems.get(position).getName());
                }
            }

		} catch (Exception e) {
		}

		// Exceptions while binding are dropped, and the row is returned as far as it was filled.
		return root;
	}

	@Override
	public void onClick(View v) {
	}

}
