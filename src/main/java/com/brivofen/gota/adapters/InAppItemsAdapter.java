/*
 * Binds a list of in-app purchase entries to list rows. getView inflates or reuses an
 * inapp_item_content row and fills its image, title and description from the entry at that
 * position. getCount and getItem read the same list, so the list given to the constructor decides
 * what is shown. Every row has one view type and reports id 0.
 */
package com.brivofen.gota.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivofen.gota.R;
import com.brivofen.gota.callbacks.HQCallBack;
import com.brivofen.gota.callbacks.ParentCallBack;
import com.brivofen.gota.vo.client.InAppPurchase;

import java.util.List;

public class InAppItemsAdapter extends BaseAdapter implements View.OnClickListener {

    Context context;

    private ImageView imageView;
    private HQCallBack hqCallBack;
    private ParentCallBack parentCallBack;
    List<InAppPurchase> inAppPurchases;
    /**
     * Overwritten by every getView call and returned from it, so it only holds the row bound most
     * recently and is not state for any one row.
     */
    private View root = null;


    public InAppItemsAdapter(Context context, List<InAppPurchase> inAppPurchases, HQCallBack hqCallBack, ParentCallBack pCB) {
        this.context = context;
        this.hqCallBack = hqCallBack;
        this.parentCallBack = pCB;
        this.inAppPurchases = inAppPurchases;
    }

    public View getView(final int i, View convertView, ViewGroup viewGroup) {

        try {
            // A non-null convertView is a recycled row and is rebound in place. Inflating with
            // attachToRoot false leaves the ListView to add the row itself.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                root = inflater.inflate(R.layout.inapp_item_content, viewGroup, false);
            } else {
                root = convertView;
            }

            // The index comes from the ListView and must be below getCount. Any exception from
            // here on ends binding, and the catch returns the row with the fields set so far.
            InAppPurchase inAppPurchase = inAppPurchases.get(i);
            imageView = root.findViewById(R.id.imageView);
            imageView.setImageResource(inAppPurchase.getImage());
            TextView titleTv = root.findViewById(R.id.title);
            titleTv.setText(inAppPurchase.getName());
            TextView descriptionTv = root.findViewById(R.id.descriptionValue);
            descriptionTv.setText(inAppPurchase.getDescription());
            TextView costTv = root.findViewById(R.id.costValue);
        } catch (Exception e) {

        }

        return root;
    }

    @Override
    public int getCount() {
        return inAppPurchases.size();
    }

    @Override
    public InAppPurchase getItem(int i) {
        return inAppPurchases.get(i);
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
        if (inAppPurchases.size() == 0)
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
