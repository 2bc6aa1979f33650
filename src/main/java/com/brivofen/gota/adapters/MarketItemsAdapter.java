/*
 * Binds server market offers to list rows. Each row shows the offer's initiator name and country
 * flag, the time left before expiry, and two unit blocks: what the offer gives and what it needs.
 * Each block has an amount, an upper-cased unit name and an image looked up by unit name. The flag
 * comes from CountriesManager by country code and the unit images from ImageUtils, so both lookups
 * must know every code and unit name the offers carry.
 */
package com.brivofen.gota.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.brivofen.gota.R;
import com.brivofen.gota.storage.CountriesManager;
import com.brivofen.gota.utils.DateUtils;
import com.brivofen.gota.utils.ImageUtils;
import com.brivofen.gota.vo.server.MarketItem;

import java.util.Date;
import java.util.List;

public class MarketItemsAdapter extends BaseAdapter implements ListAdapter, View.OnClickListener {

    /**
     * Overwritten by every getView call and returned from it, so it holds only the row bound most
     * recently.
     */
    private View root = null;
    Context context;
    ImageView imageView;
    List<MarketItem> marketItems;

    public MarketItemsAdapter(Context context, List<MarketItem> marketItems) {
        this.context = context;
        this.marketItems = marketItems;
    }

    public View getView(final int i, View convertView, ViewGroup viewGroup) {

        // Any exception, such as an unknown country code or a null unit name, ends binding. The
        // row is then returned with the fields set so far.
        try {
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                root = inflater.inflate(R.layout.market_item_content, viewGroup, false);
            } else {
                root = convertView;
            }

            final TextView ownerName = root.findViewById(R.id.tvOwner);
            ownerName.setText(marketItems.get(i).getInitiator().getName());

            final ImageView ownerFlag = root.findViewById(R.id.ivOwnerFlag);
            ownerFlag.setImageResource(CountriesManager.getCountryByCode(marketItems.get(i).getInitiator().getCountryCode()).getFlag());

            final TextView expiredAt = root.findViewById(R.id.tvExpired);
            // Expiry is the offer date plus seven days of 86,400,000 ms each, minus the current
            // time. For example, an offer dated two days ago leaves 5 × 86,400,000 = 432,000,000
            // ms to format. An offer older than seven days gives a negative value.
            expiredAt.setText("Expire in: " + DateUtils.getBuildTimeString((marketItems.get(i).getDate() + 86400000L * 7) - new Date().getTime()));

            final TextView givesUnitAmount = root.findViewById(R.id.tvGivesUnitAmount);
            givesUnitAmount.setText(String.valueOf(marketItems.get(i).getGivesAmount()));
            final TextView givesUnitName = root.findViewById(R.id.tvGivesUnitName);
            // toUpperCase throws on a null unit name, which the catch below handles.
            // String.valueOf only passes the resulting String through.
            givesUnitName.setText(String.valueOf(marketItems.get(i).getGivestUnit().toUpperCase()));
            final ImageView givesUnitImage = root.findViewById(R.id.ivGivesUnit);
            givesUnitImage.setImageResource(ImageUtils.getImageByName(marketItems.get(i).getGivestUnit()));

            final TextView needsUnitAmount = root.findViewById(R.id.tvNeedsUnitAmount);
            needsUnitAmount.setText(String.valueOf(marketItems.get(i).getNeedsAmount()));
            final TextView needsUnitName = root.findViewById(R.id.tvNeedsUnitName);
            needsUnitName.setText(String.valueOf(marketItems.get(i).getNeedsUnit().toUpperCase()));
            final ImageView needsUnitImage = root.findViewById(R.id.ivNeedsUnit);
            needsUnitImage.setImageResource(ImageUtils.getImageByName(marketItems.get(i).getNeedsUnit()));

        } catch (Exception e) {

        }
        return root;
    }

    @Override
    public int getCount() {
        return marketItems.size();
    }

    @Override
    public MarketItem getItem(int i) {
        return marketItems.get(i);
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
        if (marketItems.size() == 0)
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
