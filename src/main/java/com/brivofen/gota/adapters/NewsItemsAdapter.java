/*
 * Binds news items to rows showing an icon, title, subtitle, formatted time and a view button.
 * getView inflates or reuses a news_item_content row, fills it through updateView, and wires the
 * button to NewsClickCallBack with the row's position and view. updateView is public and returns
 * the button, so a caller holding a row view can rebind it for a position without going through
 * getView. getImageByNews picks the icon from the item's type and title text.
 */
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
import com.brivofen.gota.callbacks.NewsClickCallBack;
import com.brivofen.gota.utils.DateUtils;
import com.brivofen.gota.vo.server.News;

import java.util.List;

public class NewsItemsAdapter extends BaseAdapter {

    Context context;
    List<News> newsItems;
    ImageView imageView;
    private View root = null;
    /**
     * Set once in the constructor; every button click is forwarded to it.
     */
    final NewsClickCallBack newsClickCallBack;


    public NewsItemsAdapter(Context context, List<News> news, NewsClickCallBack newsClickCallBack) {
        this.context = context;
        this.newsItems = news;
        this.newsClickCallBack = newsClickCallBack;
    }

    public View getView(final int position, View convertView, ViewGroup viewGroup) {

        try {
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                root = inflater.inflate(R.layout.news_item_content, viewGroup, false);
            } else {
                root = convertView;
            }

            // A final copy of root for the click listener. root is a field that later getView
            // calls overwrite, so the listener must not read it.
            final View row = root;
            Button btnView = updateView(row, position);
            // A listener is set on each bind and replaces any left on a recycled row. This keeps
            // the captured position and row matched to the item now shown.
            btnView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    newsClickCallBack.click(position, row);
                }
            });
        } catch (Exception e) {

        }

        return root;
    }

    public Button updateView(View parent, int position) {

        ImageView imageView = parent.findViewById(R.id.imageView);
        imageView.setImageResource(getImageByNews(newsItems.get(position)));
        TextView titleTv = parent.findViewById(R.id.title);
        titleTv.setText(newsItems.get(position).getTitle());
        TextView messageTv = parent.findViewById(R.id.message);
        messageTv.setText(newsItems.get(position).getSubTitle());
        TextView timeTv = parent.findViewById(R.id.time);
        timeTv.setText(DateUtils.getMessageDate(newsItems.get(position).getTime()));
        // Returned so getView can attach its listener. The cast requires btnView to be a Button in
        // the layout.
        return (Button) parent.findViewById(R.id.btnView);
    }

    private int getImageByNews(News news) {
        // The comparison is against "Outpost".toUpperCase(), so only a type of exactly "OUTPOST"
        // matches. Title checks run in order and the first match wins; for example, a title
        // containing both "won the war" and "with a tie" gets attack_icon. A title matching none
        // gets done_deal. A null type throws, which getView catches.
        if (news.getType().equals("Outpost".toUpperCase()))
            return R.drawable.icon_war1;
        else if (news.getTitle().contains("peace treaty"))
            return R.drawable.done_deal;
        else if (news.getTitle().contains("won the war"))
            return R.drawable.attack_icon;
        else if (news.getTitle().contains("with a tie"))
            return R.drawable.balance_icon;
        else if (news.getTitle().contains("relationship"))
            return R.drawable.icon_war2;
        else
            return R.drawable.done_deal;
    }

    /**
     * Read items get a normal typeface and the read color; unread items get bold and the unread
     * color. Both branches set typeface and color, so a recycled title is fully reset.
     * context.getColor needs API level 23 or later.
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
        return newsItems.size();
    }

    @Override
    public News getItem(int i) {
        return newsItems.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, which matches hasStableIds returning false.
        return 0;
    }

    @Override
    public boolean isEmpty() {
        if (newsItems.size() == 0)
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
