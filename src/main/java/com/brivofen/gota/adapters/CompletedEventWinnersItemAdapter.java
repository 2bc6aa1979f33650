/*
 * Shows the final scores of an event, one row per EventScore, with rank, underlined army name,
 * score and an optional medal that EventsManager picks from the award type and the row position.
 * List order sets the rank, so the first entry is "#1". Tapping a name opens ColonyProfileDialog
 * for that army, which requires the context to be an Activity. The row whose army id equals
 * ArmyManager.army's id gets bold white text and " (you)" after the name; every other row is set
 * back to normal style.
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
import android.widget.TextView;

import com.brivofen.gota.R;
import com.brivofen.gota.colony.dialogs.ColonyProfileDialog;
import com.brivofen.gota.storage.ArmyManager;
import com.brivofen.gota.storage.EventsManager;
import com.brivofen.gota.vo.server.EventScore;

import java.util.List;

public class CompletedEventWinnersItemAdapter extends BaseAdapter implements ListAdapter,
                                                                             View.OnClickListener {

	Context                   context;
	List<EventScore>          eventScores;
	/**
	 * Passed to EventsManager.getMedalDrawableByScorePosition together with the position to choose
	 * each row's medal.
	 */
	EventsManager.AwardType   awardType;
	private View              root;

	public CompletedEventWinnersItemAdapter(Context _context, List<EventScore> _eventScores,
			EventsManager.AwardType _awardType) {
		root = null;
		context = _context;
		eventScores = _eventScores;
		awardType = _awardType;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		try {
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				root = inflater.inflate(R.layout.event_leader_content, parent, false);
			} else {
				root = convertView;
			}

			TextView rankValue = (TextView)root.findViewById(R.id.rankValue);
			// Rank is the zero-based position plus one, so the third row reads "#3"; the score
			// itself plays no part in it.
			rankValue.setText(String.format("#%s", (position+1)));


			TextView nameItem = (TextView)root.findViewById(R.id.nameValue);
			nameItem.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
			// A new listener is attached on every bind and captures this position, so a recycled
			// view always opens the army it now shows.
			View.OnClickListener onClickListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ColonyProfileDialog.show((Activity) context, eventScores.get(position).getArmyId(), null);
				}
			};
			nameItem.setOnClickListener(onClickListener);

			TextView scoreValue = (TextView)root.findViewById(R.id.scoreValue);
			scoreValue.setText(String.valueOf(eventScores.get(position).getScore()));

			// A result of -1 means no medal; INVISIBLE rather than GONE keeps the medal's space,
			// so names and scores stay aligned across rows.
			int drawable = EventsManager.getMedalDrawableByScorePosition(awardType, position);
			ImageView medalImage = (ImageView)root.findViewById(R.id.medalImage);
			if(drawable != -1) {
				medalImage.setImageResource(drawable);
				medalImage.setVisibility(View.VISIBLE);
			} else {
				medalImage.setVisibility(View.INVISIBLE);
			}

			// Both branches set typeface and colour, since a recycled view may still carry the
			// other style.
			if(eventScores.get(position).getArmyId().equals(ArmyManager.army.getId())) {
				setSelectedStyle(rankValue);
				setSelectedStyle(scoreValue);
				nameItem.setText(eventScores.get(position).getArmyName() + " (you)");
			} else {
				setNotSelectedStyle(rankValue);
				setNotSelectedStyle(scoreValue);
				nameItem.setText(eventScores.get(position).getArmyName());
			}

		} catch (Exception e) {
		}

		return root;
	}

	/**
	 * Bold white marks the player's own row.
	 */
	private void setSelectedStyle(TextView textView) {
		textView.setTypeface(null, Typeface.BOLD);
		textView.setTextColor(Color.WHITE);
	}

	/**
	 * Restores normal weight and the color_main_white resource colour for rows that are not the
	 * player's.
	 */
	private void setNotSelectedStyle(TextView textView) {
		textView.setTypeface(null, Typeface.NORMAL);
		textView.setTextColor(context.getResources().getColor(R.color.color_main_white));
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public int getCount() {
		return eventScores.size();
	}

	@Override
	public Object getItem(int position) {
		return eventScores.get(position);
	}
	@Override
	public boolean isEmpty() {
		return eventScores.size() == 0;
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
