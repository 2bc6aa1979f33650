/*
 * Binds the mission list to rows that show an image, title, difficulty, resource and black-coin
 * rewards, and a crate image for the reward type. Completion is read from the current army's
 * missions-progress map in ArmyManager, keyed by mission id. That map must be loaded before rows
 * are drawn. Each row then shows either a completed overlay or an arrow.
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
import android.widget.TextView;

import com.brivofen.gota.R;
import com.brivofen.gota.storage.ArmyManager;
import com.brivofen.gota.storage.RewardManager;
import com.brivofen.gota.utils.ImageUtils;
import com.brivofen.gota.vo.client.Mission;

import java.util.List;

public class MissionsItemsAdapter extends BaseAdapter implements ListAdapter, View.OnClickListener {

    Context context;

    ImageView imageView;
    List<Mission> missions;
    /**
     * Overwritten on each getView call and returned, so it holds only the most recently bound row.
     */
    private View root = null;


    public MissionsItemsAdapter(Context context, List<Mission> missions) {
        this.context = context;
        this.missions = missions;
    }

    public View getView(final int i, View convertView, ViewGroup viewGroup) {

        // Exceptions are swallowed. A mission id with no progress entry is shown as not completed.
        try {
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Inflated with attachToRoot false so the ListView adds the row itself. A non-null
                // convertView is reused, and every field below is set again on it.
                root = inflater.inflate(R.layout.mission_item_content, viewGroup, false);
            } else {
                root = convertView;
            }

            imageView = root.findViewById(R.id.imageView);
            // The image is resolved by name through ImageUtils and the crate through
            // RewardManager. A mission's image name and reward type must therefore map to
            // drawables there.
            imageView.setImageResource(ImageUtils.getImageByName(missions.get(i).getImageName()));
            TextView titleTv = root.findViewById(R.id.title);
            titleTv.setText(missions.get(i).getTitle());
            TextView difficultyTv = root.findViewById(R.id.difficulty);
            // name() shows the enum constant exactly as declared. A null difficulty throws here,
            // and the rest of a recycled row keeps its previous values.
            difficultyTv.setText(missions.get(i).getDifficulty().name());
            TextView resourceReward = root.findViewById(R.id.resourcesReward);
            resourceReward.setText(String.valueOf(missions.get(i).getResourcesReward()));
            TextView blackCoinsReward = root.findViewById(R.id.blackCoinsReward);
            blackCoinsReward.setText(String.valueOf(missions.get(i).getBlackCoinsReward()));
            ImageView crateRewardIv = root.findViewById(R.id.crateRewardIv);
            crateRewardIv.setImageResource(RewardManager.getImageForType(missions.get(i).getRewardType()));

            FrameLayout isCompletedView = root.findViewById(R.id.isCompletedView);
            ImageView ivArrow = root.findViewById(R.id.ivArrow);
            // The id is the key into the progress map, and values are compared with 100. For
            // example, 60 shows the arrow, while 100 or 140 shows the overlay.
            int missionId = missions.get(i).getId();

            // Missing progress or progress below 100 shows the arrow, and 100 or more shows the
            // completed overlay. Each branch sets both views, so a recycled row never shows both.
            if (ArmyManager.army.getMissionsProgress().get(missionId) == null
                    || ArmyManager.army.getMissionsProgress().get(missionId) < 100) {
                isCompletedView.setVisibility(View.GONE);
                ivArrow.setVisibility(View.VISIBLE);
            } else {
                isCompletedView.setVisibility(View.VISIBLE);
                ivArrow.setVisibility(View.GONE);
            }

        } catch (Exception e) {

        }

        return root;
    }

    @Override
    public int getCount() {
        return missions.size();
    }

    @Override
    public Mission getItem(int i) {
        return missions.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, which matches hasStableIds returning false.
        return 0;
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public boolean isEmpty() {
        // True only when the list has size zero.
        if (missions.size() == 0)
            return true;
        return false;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public int getItemViewType(int i) {
        return 0;
    }

}
