/*
 * Lists attack activity for an outpost using the news_item_content row layout. updateView fills
 * the title, subtitle, time and a fixed war icon, then sets the row button from the item's attack.
 * The button shows VIEW when the attack has a result and REINFORCE when it has none. It is hidden
 * when there is no attack, or when the player already manages or is a member of
 * OutpostManager.lastVisitedOutpost. getView then attaches a click handler that reads the button
 * text to choose between the attack log and the reinforcement unit picker, so the text set in
 * updateView selects the action.
 */
package com.brivofen.gota.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivofen.gota.R;
import com.brivofen.gota.callbacks.NewsClickCallBack;
import com.brivofen.gota.colony.dialogs.AttackLogDialog;
import com.brivofen.gota.colony.dialogs.UnitsDialog;
import com.brivofen.gota.colony.vo.OutpostManager;
import com.brivofen.gota.utils.DateUtils;
import com.brivofen.gota.vo.server.AttackActivityItem;

import java.util.List;

public class OutpostAttackActivityItemsAdapter extends BaseAdapter {

    Context context;
    List<AttackActivityItem> attackActivityItems;
    ImageView imageView;
    /**
     * Overwritten on each getView call and returned, so it holds only the row bound most recently.
     */
    private View root = null;
    final NewsClickCallBack newsClickCallBack;


    public OutpostAttackActivityItemsAdapter(Context context, List<AttackActivityItem> attackActivityItems, NewsClickCallBack newsClickCallBack) {
        this.context = context;
        this.attackActivityItems = attackActivityItems;
        this.newsClickCallBack = newsClickCallBack;
    }

    public View getView(final int i, View convertView, ViewGroup viewGroup) {

        try {
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                root = inflater.inflate(R.layout.news_item_content, viewGroup, false);
            } else {
                root = convertView;
            }

            // updateView runs first so the button text is settled before the listener, which reads
            // that text on click.
            final Button btnView = updateView(root, i);
            final AttackActivityItem attackActivityItem = attackActivityItems.get(i);
            // A new listener replaces the one left on a recycled row, so the captured item is
            // always the one now bound.
            btnView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // show the attack log
                    if (btnView.getText().equals("VIEW")) {
                        // The context is cast to Activity, so the adapter must be built with an
                        // Activity context for either dialog to open.
                        AttackLogDialog.show((Activity) context, attackActivityItem.getAttack(), null);

                    }
                    // show select units to reinforce
                    else {
                        // Opens the unit picker with UnitsDialog.BUILD_POSITION for
                        // OutpostManager's last visited outpost and map location, passing along
                        // the attack that has no result yet.
                        UnitsDialog.getInstance().show((Activity) context, UnitsDialog.BUILD_POSITION, OutpostManager.lastVisitedOutpost, OutpostManager.lastVisitedMapLocation, attackActivityItem.getAttack(), false, null);
                    }
                }
            });


        } catch (Exception e) {

        }

        return root;
    }

    public Button updateView(View parent, int position) {

        // An index at or beyond the list size throws here. When called from getView, the exception
        // is caught and the row is returned as bound so far.
        AttackActivityItem attackActivityItem = attackActivityItems.get(position);

        TextView titleTv = parent.findViewById(R.id.title);
        titleTv.setText(attackActivityItem.getMessage());
        TextView messageTv = parent.findViewById(R.id.message);
        messageTv.setText(attackActivityItem.getSubMessage());
        TextView timeTv = parent.findViewById(R.id.time);
        timeTv.setText(DateUtils.getMessageDate(attackActivityItem.getDate()));
        ImageView imageView = parent.findViewById(R.id.imageView);
        imageView.setImageResource(R.drawable.icon_war1);

        Button btnView = parent.findViewById(R.id.btnView);

        // The branch is chosen by attack state. An attack with a result shows VIEW; an attack with
        // a null result shows REINFORCE unless the player is already in the outpost; a missing
        // attack hides the button. Every branch sets visibility, so a recycled row never keeps the
        // previous row's button.
        if (attackActivityItem.getAttack() != null && attackActivityItem.getAttack().getAttackResult() != null) {
            btnView.setText("VIEW");
            btnView.setVisibility(View.VISIBLE);
        } else if (attackActivityItem.getAttack() != null && attackActivityItem.getAttack().getAttackResult() == null) {
            btnView.setText("REINFORCE");
            btnView.setVisibility(View.VISIBLE);

            // no reinforce button when the player is already in the last visited outpost
            if(OutpostManager.isManagerInOutpost(OutpostManager.lastVisitedOutpost) || OutpostManager.isMemberInOutpost(OutpostManager.lastVisitedOutpost)) {
                btnView.setVisibility(View.GONE);
            }
        } else {
            btnView.setVisibility(View.GONE);
        }

        return btnView;
    }

    /**
     * Read items get a normal typeface and the read color; unread items get bold and the unread
     * color. context.getColor needs API level 23 or later.
     */
    private void applyIsReadStyle(TextView titleTv, boolean isRead) {
        if (isRead) {
            titleTv.setTypeface(null, Typeface.NORMAL);
            titleTv.setTextColor(context.getColor(R.color.read));
        } else {
            titleTv.setTypeface(null, Typeface.BOLD);
            titleTv.setTextColor(context.getColor(R.color.unread));

        }
    }

    @Override
    public int getCount() {
        return attackActivityItems.size();
    }

    @Override
    public AttackActivityItem getItem(int i) {
        return attackActivityItems.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, which matches hasStableIds returning false.
        return 0;
    }

    @Override
    public boolean isEmpty() {
        if (attackActivityItems.size() == 0)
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
