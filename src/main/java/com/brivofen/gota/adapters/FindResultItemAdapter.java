/*
 * Shows search results as rows with rank, type and underlined name. Tapping a name acts on the
 * result type, compared in upper case: "COLONY" opens that colony's profile, "CLAN" opens the
 * join-clan dialog with the result's name and id, and any other type does nothing. Both dialogs
 * require the context to be an Activity.
 */
package com.brivofen.gota.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.brivofen.gota.R;
import com.brivofen.gota.colony.dialogs.ColonyProfileDialog;
import com.brivofen.gota.colony.dialogs.CommonlDialogs;
import com.brivofen.gota.vo.server.FindResult;

import java.util.List;

public class FindResultItemAdapter extends BaseAdapter implements ListAdapter,
                                                                  View.OnClickListener {

	List<FindResult> findResults;

	Context context;
	private View root;

	public FindResultItemAdapter(Context _context, List<FindResult> _findResults) {
		root = null;
		context = _context;
		findResults = _findResults;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		try {
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				root = inflater.inflate(R.layout.find_result_content, parent, false);
			} else {
				root = convertView;
			}

			TextView rankValue = (TextView)root.findViewById(R.id.rankValue);
			// The rank comes from the result itself, so a result with rank 12 shows "#12" wherever
			// it sits in the list.
			rankValue.setText(String.format("#%s", findResults.get(position).getRank()));

			TextView typeValue = (TextView)root.findViewById(R.id.tvType);
			typeValue.setText(findResults.get(position).getType());

			TextView nameItem = (TextView)root.findViewById(R.id.nameValue);
			nameItem.setText(findResults.get(position).getName());
			nameItem.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
			// Rebuilt on each bind with this position captured, so a recycled row acts on the
			// result it currently shows.
			View.OnClickListener onClickListener = new View.OnClickListener() {


				@Override
				public void onClick(View v) {

					// The type is upper-cased at click time, so "colony" and "Colony" both match
					// "COLONY".
					String type = findResults.get(position).getType().toUpperCase();

					if (type.equals("COLONY")) {
						ColonyProfileDialog.show((Activity) context, findResults.get(position).getId(), null);
					} else if (type.equals("CLAN")) {
						CommonlDialogs.showJoinClan((Activity) context, findResults.get(position).getName(), findResults.get(position).getId());
					}

				}
			};
			nameItem.setOnClickListener(onClickListener);

		} catch (Exception e) {
		}

		// Exceptions while binding are dropped, and the row is returned as far as it was filled.
		return root;
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public int getCount() {
		return findResults.size();
	}

	@Override
	public Object getItem(int position) {
		return findResults.get(position);
	}
	@Override
	public boolean isEmpty() {
		return findResults.size() == 0;
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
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

}
