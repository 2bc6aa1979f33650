/*
 * Implements ListAdapter directly, without BaseAdapter, to show group chat messages: sender,
 * formatted date and body inside a left-aligned red rounded bubble. Tapping the sender name opens
 * that sender's colony profile. The register and unregister observer methods store nothing, so
 * this adapter never tells the list that messages changed. Every row is enabled and uses one view
 * type.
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
import com.brivofen.gota.utils.DateUtils;
import com.brivofen.gota.vo.server.Message;

import java.util.List;

public class GroupMessagesAdapter implements ListAdapter, View.OnClickListener {

    Context                       context;
    List<Message>                 messages;

    public GroupMessagesAdapter(Context _context, List<Message> _messages) {
        context = _context;
        messages = _messages;
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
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
    public View getView(int position, View convertView, ViewGroup parent) {
        // Local rather than a field; if inflation throws, null is returned.
        View root = null;
        try {
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                root = inflater.inflate(R.layout.group_message_item_content, parent, false);
            } else {
                root = convertView;
            }

            // Captured as final so the click handler opens the profile of this row's sender even
            // after the row is reused.
            final Message data = messages.get(position);
            TextView tvFrom = (TextView) root.findViewById(R.id.tvFrom);
            tvFrom.setText(messages.get(position).getFrom());
            tvFrom.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ColonyProfileDialog.show((Activity)context, data.getFromId(), null);
                }
            });
            TextView tvDate = (TextView) root.findViewById(R.id.tvDate);
            // The raw date is formatted with DateUtils.getMessageDate.
            tvDate.setText(DateUtils.getMessageDate(data.getDate()));

            LinearLayout generalLayout = (LinearLayout) root.findViewById(R.id.llGeneral);
            // Every message gets the same gravity, background and arrow visibility; setting them
            // on each bind keeps recycled rows consistent.
            generalLayout.setGravity(Gravity.LEFT);

            LinearLayout layout = (LinearLayout) root.findViewById(R.id.llBack);
            layout.setBackgroundResource(R.drawable.round_rect_red_shape);
            TextView textView = (TextView) root.findViewById(R.id.tvbody);
            textView.setText(data.getMessage());
            // llArrowOrange is shown and llArrowGreen hidden on every row.
            root.findViewById(R.id.llArrowOrange).setVisibility(View.VISIBLE);
            root.findViewById(R.id.llArrowGreen).setVisibility(View.GONE);

        } catch (Exception e) {

        }
        return root;
    }

    @Override
    public boolean isEmpty() {
        return messages.size() == 0;
    }

    @Override
    public boolean areAllItemsEnabled() {
        // All rows are enabled, so the list treats every message as selectable.
        return true;
    }

    @Override
    public boolean isEnabled(int position) {
        return true;
    }

    /**
     * Observers are not kept, so no change notification ever reaches the list through this
     * adapter.
     */
    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
    }

    @Override
    public void onClick(View view) {
    }

}
