package com.brivofen.gota.adapters;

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
import com.brivofen.gota.callbacks.WarLogClickCallBack;
import com.brivofen.gota.storage.ArmyConstants;
import com.brivofen.gota.storage.WarLogManager;
import com.brivofen.gota.utils.DateUtils;
import com.brivofen.gota.utils.ImageUtils;
import com.brivofen.gota.vo.client.Event;

import java.util.List;

/**
 * Lists war log entries with an outcome icon and read/unread styling. A tap on a row's button is
 * passed to the callback with the row position.
 */
public class WarLogItemsAdapter extends BaseAdapter {

    Context context;
    List<Event> logItems;

    private View root = null;
    ImageView imageView;

    /**
     * Must not be null, since the click handler calls it without a check.
     */
    final WarLogClickCallBack warLogClickCallBack;

    public WarLogItemsAdapter(Context context,
                              List<Event> items,
                              WarLogClickCallBack warLogClickCallBack) {
        this.context = context;
        this.logItems = items;
        this.warLogClickCallBack = warLogClickCallBack;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {

        try {
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                root = inflater.inflate(R.layout.war_log_item_content, parent, false);
            } else {
                root = convertView;
            }

            // A new listener is set on every bind, so the position it reports is the row just
            // bound.
            updateView(root,position).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    warLogClickCallBack.click(position, root);
                }
            });
        } catch (Exception e) {
        }

        return root;
    }

    public Button updateView(View root, int position) {

        ((ImageView) root.findViewById(R.id.arrowAction)).setVisibility((position==0 && WarLogManager.warLog.size()==1) ? View.VISIBLE : View.GONE);

        imageView = (ImageView) root.findViewById(R.id.imageView);
        // An entry with no attacker id gets the explore icon; otherwise the icon reflects attack
        // success or failure.
        if (logItems.get(position).getAttackerId() == null) {
            imageView.setImageResource(ImageUtils.getImageByName(ArmyConstants.ATTACK_EXPLORE));
        } else {
            imageView.setImageResource(ImageUtils.getImageByName(logItems.get(position).getIsAttackSuccess() ? ArmyConstants.ATTACK_SUCCESS : ArmyConstants.ATTACK_FAILED));
        }

        TextView title = (TextView) root.findViewById(R.id.title);
        title.setText(logItems.get(position).getTitle());
        applyIsReadStyle(title,logItems.get(position).isRead());

        TextView message = (TextView) root.findViewById(R.id.message);
        message.setText(logItems.get(position).getMessage());
        applyIsReadStyle(message,logItems.get(position).isRead());

        TextView time = (TextView) root.findViewById(R.id.time);
        time.setText(DateUtils.getMessageDate((logItems.get(position).getTime())));
        applyIsReadStyle(time,logItems.get(position).isRead());

        Button btnView = (Button) root.findViewById(R.id.btnView);
        applyIsReadStyle(btnView,logItems.get(position).isRead());

        return btnView;
    }

    /**
     * Unread entries are bold in the unread color, read ones normal in the read color.
     * Context.getColor needs API level 23.
     */
    private void applyIsReadStyle(TextView tv, boolean isRead){
        if(isRead){
            tv.setTypeface(null, Typeface.NORMAL);
            tv.setTextColor(context.getColor(R.color.read));
        } else {
            tv.setTypeface(null, Typeface.BOLD);
            tv.setTextColor(context.getColor(R.color.unread));
        }
    }

    public int getCount() {
        return logItems.size();
    }

    public Event getItem(int position) {
        return logItems.get(position);
    }

    public long getItemId(int position) {
        return 0;
    }

    @Override
    public boolean isEmpty() {
        return logItems.size() == 0;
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
