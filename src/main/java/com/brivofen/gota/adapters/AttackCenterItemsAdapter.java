/*
 * Fills one attack_descriptor_item_content row per descriptor in getView, reusing a recycled row
 * when the list hands one over. Each call rewrites every view it touches, since a recycled row
 * still shows the previous descriptor. The shared root field carries the row from inflation or
 * reuse through filling to the return value. Category icons and cost views are shown or hidden per
 * row from the descriptor's data.
 */
package com.brivofen.gota.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivofen.gota.R;
import com.brivofen.gota.utils.ImageUtils;
import com.brivofen.gota.vo.client.AttackDescriptor;
import com.brivofen.gota.vo.server.Army;

import java.util.List;

/**
 * Rows for the attack center list, one per attack descriptor: image, title, description, the unit
 * categories it hits and its costs. The row's own attack button is hidden because the list's item
 * click opens the attack dialog, indexing the same list by position.
 */
public class AttackCenterItemsAdapter extends BaseAdapter {

    /**
     * Used to get the layout inflater and to build the category thumb drawables.
     */
    Activity context;
    /**
     * Indexed by position in getCount, getItem and getView; the list is kept by reference, not
     * copied.
     */
    List<AttackDescriptor> attackDescriptors;

    /**
     * Set at the start of each getView call and returned at its end, so it only means anything
     * within one call.
     */
    private View root = null;

    public AttackCenterItemsAdapter(Activity context, List<AttackDescriptor> attackDescriptors) {
        this.context = context;
        this.attackDescriptors = attackDescriptors;
    }

    @Override
    public int getCount() {
        return attackDescriptors.size();
    }

    @Override
    public Object getItem(int pos) {
        return attackDescriptors.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        // Every row reports id 0, which hasStableIds returning false allows.
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {

        try {
            // A null view means no recycled row is available, so a new one is inflated without
            // attaching it to the parent.
            if (view == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                this.root = inflater.inflate(R.layout.attack_descriptor_item_content, viewGroup, false);
            } else {
                this.root = view;
            }

            AttackDescriptor descriptor = attackDescriptors.get(position);

            ((ImageView) root.findViewById(R.id.imageView)).setImageResource(descriptor.getImage());
            ((TextView) root.findViewById(R.id.productionName)).setText(String.valueOf(descriptor.getTitle()));
            ((TextView) root.findViewById(R.id.attackDescription)).setText(String.valueOf(descriptor.getDescription()));
            // INVISIBLE rather than GONE keeps the owned value's space in the layout.
            root.findViewById(R.id.ownedValue).setVisibility(View.INVISIBLE);
            root.findViewById(R.id.btnAttack).setVisibility(View.GONE);

            // Up to three category icons; the unused ones are hidden because rows are recycled.
            int[] categoryIds = {R.id.unitCategoryIv1, R.id.unitCategoryIv2, R.id.unitCategoryIv3};
            List<Army.UnitCategory> categories = descriptor.getCategories();
            // With two categories, icons 1 and 2 show them and icon 3 is GONE; with null or empty
            // categories all three are GONE, and a fourth category is never shown.
            for (int i = 0; i < categoryIds.length; i++) {
                ImageView categoryIv = (ImageView) root.findViewById(categoryIds[i]);
                if (categories != null && i < categories.size()) {
                    categoryIv.setVisibility(View.VISIBLE);
                    categoryIv.setImageDrawable(ImageUtils.getThumbDrawableByUnitCategory(context, categories.get(i)));
                } else {
                    categoryIv.setVisibility(View.GONE);
                }
            }

            // A zero cost hides its value and icon, keeping the space so columns stay aligned.
            TextView costValue = (TextView) root.findViewById(R.id.costValue);
            costValue.setText(String.valueOf(descriptor.getResourcesCost()));
            int resourcesVisibility = descriptor.getResourcesCost() == 0 ? View.INVISIBLE : View.VISIBLE;
            costValue.setVisibility(resourcesVisibility);
            root.findViewById(R.id.ivResources).setVisibility(resourcesVisibility);

            TextView costResourcesValue = (TextView) root.findViewById(R.id.costResourcesValue);
            // Despite its id, this view shows the black coins cost, paired with the crystal icon
            // below.
            costResourcesValue.setText(String.valueOf(descriptor.getBlackCoinsCost()));
            int crystalsVisibility = descriptor.getBlackCoinsCost() == 0 ? View.INVISIBLE : View.VISIBLE;
            costResourcesValue.setVisibility(crystalsVisibility);
            root.findViewById(R.id.ivCrystal).setVisibility(crystalsVisibility);

        } catch (Exception ex) {

        }

        return this.root;
    }

    @Override
    public boolean isEmpty() {
        return attackDescriptors.size() == 0;
    }

    @Override
    public int getItemViewType(int position) {
        // One view type, so any recycled row can be reused for any position.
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
