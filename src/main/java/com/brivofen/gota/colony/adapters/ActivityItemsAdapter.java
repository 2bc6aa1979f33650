package com.brivofen.gota.colony.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brivofen.gota.R;
import com.brivofen.gota.colony.managers.ActivitiesManager;
import com.brivofen.gota.utils.MathUtils;
import com.brivofen.gota.vo.client.Activity;
import com.brivofen.gota.vo.client.ArmyUnitAmount;

import java.util.Date;
import java.util.List;

/**
 * Rows for the task forces in progress: title, type and target, status, the activity's current
 * message (the task force operations keep it as "Arrival in ..." / "Return in ...") and the
 * progress of the current leg. The list is the caller's, so notifyDataSetChanged after each tick
 * shows the new messages.
 */
public class ActivityItemsAdapter extends BaseAdapter {

    Context context;
    List<Activity> activities;

    private View root = null;

    public ActivityItemsAdapter(Context context, List<Activity> activities) {
        this.context = context;
        this.activities = activities;
    }

    @Override
    public int getCount() {
        return activities.size();
    }

    @Override
    public Object getItem(int pos) {
        return activities.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        return 0;
    }

    /**
     * Exceptions while binding are swallowed, and the row is returned as far as it was filled.
     */
    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {

        try {
            if (view == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                this.root = inflater.inflate(R.layout.activity_item_content, viewGroup, false);
            } else {
                this.root = view;
            }

            Activity activity = activities.get(position);

            ((TextView) root.findViewById(R.id.tvTitle)).setText(activity.getTitle());

            // For example EXPLORATION to "Exploration", followed by the target's name when known.
            String type = activity.getActivityType() == null ? "" : getDisplayName(activity.getActivityType().name());
            if (activity.getMapLocation() != null && activity.getMapLocation().getArmyName() != null) {
                type = type + " - " + activity.getMapLocation().getArmyName();
            }
            ((TextView) root.findViewById(R.id.tvType)).setText(type);

            ((TextView) root.findViewById(R.id.tvStatus)).setText(activity.getStatus() == null ? "" : getDisplayName(activity.getStatus().name()));
            ((TextView) root.findViewById(R.id.tvMessage)).setText(activity.getMessage());
            ((TextView) root.findViewById(R.id.tvUnits)).setText(String.format("Units: %s", getTotalUnits(activity)));

            ProgressBar pbProgress = (ProgressBar) root.findViewById(R.id.pbProgress);
            pbProgress.setMax(100);
            pbProgress.setProgress(getLegProgress(activity));

        } catch (Exception ex) {

        }

        return this.root;
    }

    /**
     * Percent of the current leg travelled. Each leg takes the travel time from its start time,
     * which is reset when the task force turns back; at the target and when finished it is 100.
     */
    private int getLegProgress(Activity activity) {
        if (activity.getStatus() != Activity.STATUS.ARRIVING && activity.getStatus() != Activity.STATUS.RETURNING) {
            return 100;
        }
        long travelTime = ActivitiesManager.getTravelTime(activity);
        long elapsed = new Date().getTime() - activity.getStartTime();
        return MathUtils.getPercentage(Math.max(0, Math.min(elapsed, travelTime)), travelTime);
    }

    private long getTotalUnits(Activity activity) {
        long total = 0;
        if (activity.getTotalUnitsForAttack() != null) {
            for (ArmyUnitAmount armyUnitAmount : activity.getTotalUnitsForAttack()) {
                total += armyUnitAmount.getAmount();
            }
        }
        return total;
    }

    /**
     * An enum name as a label: REINFORCE_OUTPOST gives "Reinforce outpost".
     */
    private String getDisplayName(String name) {
        String text = name.replace('_', ' ').toLowerCase();
        return text.substring(0, 1).toUpperCase() + text.substring(1);
    }

    @Override
    public boolean isEmpty() {
        return activities.size() == 0;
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
