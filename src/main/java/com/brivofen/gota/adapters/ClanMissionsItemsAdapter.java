/*
 * Binds a list of Mission objects to list rows, filling each row's image, title, reward icon and
 * progress bar from the clan attack counts in ArmyManager.clan. A mission whose title contains
 * "daily" in any case is measured by 24-hour successful attacks against a goal of 50; every other
 * mission is measured by 7-day attacks against a goal of 300. getView reuses a recycled row when
 * one is passed in and inflates a new one otherwise. The view fields are overwritten on each call,
 * so they only ever refer to the most recently bound row.
 */
package com.brivofen.gota.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brivofen.gota.R;
import com.brivofen.gota.storage.ArmyManager;
import com.brivofen.gota.utils.ImageUtils;
import com.brivofen.gota.vo.client.Mission;

import java.util.List;

public class ClanMissionsItemsAdapter extends BaseAdapter implements ListAdapter,
        View.OnClickListener {

	/**
	 * Held by reference as passed to the constructor; getCount, getItem and getView all read it
	 * directly.
	 */
	List<Mission> missions;

	Context context;
	private View root;
	FrameLayout isCompletedView;
	ImageView rewardImageView;
	ImageView imageView;
	ProgressBar progress;
	TextView   title, progressValue;

	public ClanMissionsItemsAdapter(Context _context,
			List<Mission> _missions) {
		root = null;
		context = _context;
		missions = _missions;
	}

	@Override
	public int getCount() {
		return missions.size();
	}

	@Override
	public Mission getItem(int position) {
		return missions.get(position);
	}

	@Override
	public boolean isEmpty() {
		return missions.size() == 0;
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0 and hasStableIds is false, so ids cannot tell rows apart.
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
	public View getView(int position, View convertView, ViewGroup parent) {
		try {
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				root = inflater.inflate(
						R.layout.clan_mission_item_content, parent, false);
			} else {
				root = convertView;
			}

			imageView = (ImageView) root.findViewById(R.id.imageView);
			imageView.setImageResource(ImageUtils.getImageByName(missions.get(position)
					.getImageName()));

			rewardImageView = (ImageView) root.findViewById(R.id.rewardImageView);

			title = (TextView) root.findViewById(R.id.title);
			String missionTitle = missions.get(position).getTitle();
			title.setText(missionTitle);
			// The title is lower-cased first, so "Daily" and "DAILY" both select the daily reward,
			// goal and counter.
			boolean isDailyMission = missionTitle.toLowerCase().contains("daily");
			rewardImageView.setImageResource(isDailyMission ? R.drawable.reward1_small : R.drawable.reward2_small);

			progress = (ProgressBar) root.findViewById(R.id.progress);
			progress.setMax(isDailyMission ? 50 : 300);
			// The attack count is cast to int for the bar; for example, 30 attacks in 24 hours on
			// a daily mission sets the bar to 30 of 50.
			progress.setProgress((int)(isDailyMission ? ArmyManager.clan.getSuccessfullAttacks24Hours() : ArmyManager.clan.getSuccessfullAttacks7Days()));

			progressValue = (TextView) root.findViewById(R.id.progressValue);
			// The text is read back from the bar rather than from the count, so it shows the value
			// the ProgressBar kept after clamping to its max, e.g. "30/50".
			progressValue.setText(progress.getProgress() + "/" + progress.getMax());

			isCompletedView = (FrameLayout) root.findViewById(R.id.isCompletedView);
			// Hidden first so that a recycled row from a completed mission does not keep the
			// badge; it is shown only when the raw count reaches the goal, e.g. 300 or more 7-day
			// attacks.
			isCompletedView.setVisibility(View.GONE);
			if(ArmyManager.clan != null) {
				if(isDailyMission && ArmyManager.clan.getSuccessfullAttacks24Hours() >= 50) {
					isCompletedView.setVisibility(View.VISIBLE);
				} else if(!isDailyMission && ArmyManager.clan.getSuccessfullAttacks7Days() >= 300) {
					isCompletedView.setVisibility(View.VISIBLE);
				}
			}

		} catch (Exception e) {
		}

		// Any exception above is dropped, and the row is returned as far as it was filled.
		return root;
	}

	@Override
	public void onClick(View v) {
	}

}
