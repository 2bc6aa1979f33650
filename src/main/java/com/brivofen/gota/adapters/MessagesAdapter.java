/*
 * Shows a list of group messages as chat bubbles. The class implements ListAdapter directly rather
 * than extending BaseAdapter, so observer registration, enabled state and view types are all
 * answered here. getView compares each message's sender id with the current army's id from
 * ArmyManager. Messages from others sit on the right with a green background and the green arrow;
 * the player's own sit on the left with red and the orange arrow. Tapping the sender line opens
 * that sender's colony profile.
 */
package com.brivofen.gota.adapters;

import android.app.Activity;
import android.content.Context;
import android.database.DataSetObserver;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.brivofen.gota.R;
import com.brivofen.gota.colony.dialogs.ColonyProfileDialog;
import com.brivofen.gota.storage.ArmyManager;
import com.brivofen.gota.utils.DateUtils;
import com.brivofen.gota.vo.server.Message;

import java.util.List;

public class MessagesAdapter implements ListAdapter, View.OnClickListener {

    List<Message> messages;
    Context context;

    public MessagesAdapter(Context context, List<Message> messages) {
        this.context = context;
        this.messages = messages;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver dataSetObserver) {

    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver dataSetObserver) {

    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int i) {
        return messages.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every message reports id 0, and hasStableIds returns false to match.
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getView(final int i, View convertView, ViewGroup viewGroup) {
        // Local and null until it is inflated or reused, so if inflation throws, the ListView
        // receives null.
        View root = null;

        try {
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                root = inflater.inflate(R.layout.group_message_item_content, viewGroup, false);
            } else {
                root = convertView;
            }

            final Message message = messages.get(i);

            final TextView fromTv = root.findViewById(R.id.tvFrom);
            // A new listener replaces any left on a recycled row, so the captured message is
            // always the one now bound. The context is cast to Activity, so the adapter must be
            // built with an Activity context for the dialog to open.
            fromTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ColonyProfileDialog.show((Activity) context, message.getFromId(), null);
                }
            });
            TextView bodyTv = root.findViewById(R.id.tvbody);
            TextView dateTV = root.findViewById(R.id.tvDate);
            dateTV.setText(DateUtils.getMessageDate(message.getDate()));

            // ArmyManager.army must be loaded before the list is shown. A null sender id throws
            // here, and the catch returns the row as bound so far.
            if (!message.getFromId().equals(ArmyManager.army.getId())) {
                LinearLayout pnl = root.findViewById(R.id.llGeneral);
                pnl.setGravity(Gravity.RIGHT);
                LinearLayout from = root.findViewById(R.id.llBack);
                from.setBackgroundResource(R.drawable.round_rect_green_shape);
                bodyTv.setText(message.getMessage());
                fromTv.setText(messages.get(i).getFrom() + "➡" + messages.get(i).getTo());

                // Both branches set gravity, background, text and both arrows, so a recycled row
                // never keeps the other side's look. For example, an own message gets left
                // gravity, the red shape and the orange arrow, with the green arrow gone.
                root.findViewById(R.id.llArrowOrange).setVisibility(View.GONE);
                root.findViewById(R.id.llArrowGreen).setVisibility(View.VISIBLE);
            } else {
                LinearLayout pnl = root.findViewById(R.id.llGeneral);
                pnl.setGravity(Gravity.LEFT);
                LinearLayout from = root.findViewById(R.id.llBack);
                from.setBackgroundResource(R.drawable.round_rect_red_shape);
                bodyTv.setText(message.getMessage());
                fromTv.setText(messages.get(i).getFrom() + "➡" + messages.get(i).getTo());

                root.findViewById(R.id.llArrowOrange).setVisibility(View.VISIBLE);
                root.findViewById(R.id.llArrowGreen).setVisibility(View.GONE);
            }
        } catch (Exception e) {

        }

        return root;
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public boolean isEmpty() {
        if (messages.size() == 0)
            return true;
        return false;
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Every row is enabled, so any message row can be tapped or selected.
        return true;
    }

    @Override
    public boolean isEnabled(int i) {
        return true;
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
