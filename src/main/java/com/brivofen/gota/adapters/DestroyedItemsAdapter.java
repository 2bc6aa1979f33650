/*
 * Turns a map of destroyed units, from key to count, into icon-and-text rows for an attack result.
 * The constructor copies the map's keys into an array in the map's iteration order, and that array
 * fixes each row's position, while getCount and getItem read the map itself. The map therefore has
 * to keep the same keys after construction. Each key is sorted by substring into one of three
 * kinds: gold, natural resources named after an underscore, and plain unit names.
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
import com.brivofen.gota.utils.ImageUtils;

import java.util.Map;

public class DestroyedItemsAdapter extends BaseAdapter implements ListAdapter,
        View.OnClickListener {

    /**
     * Any key containing this text, matched case-sensitively, is shown as gold: a count of 0 shows
     * "NONE", and 25 shows "+25 GOLD".
     */
    public static final String RESOURCES_UNIT_KEY = "Resources";
    /**
     * Keys containing this text are split on "_" and the second part is shown and used for the
     * icon; for example, a key "natural-resource_wood" with count 12 shows "12 wood".
     */
    public static final String NATURAL_RESOURCE_UNIT_KEY = "natural-resource";

    Map<String, Long> unitsDestroyed;
    private String[] unitsDestroyedKeys;

    Context context;
    private View root;
    private ImageView imageView;

    public DestroyedItemsAdapter(Context _context, Map<String, Long> unitsDestroyed) {
        root = null;
        context = _context;
        this.unitsDestroyed = unitsDestroyed;
        if (unitsDestroyed != null) {
            // Snapshot of the keys; position n in every method maps to unitsDestroyedKeys[n].
            unitsDestroyedKeys = unitsDestroyed.keySet().toArray(new String[unitsDestroyed.size()]);
        }
    }

    @Override
    public int getCount() {
        return unitsDestroyed.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the count for the row's key, not the key itself.
        return unitsDestroyed.get(unitsDestroyedKeys[position]);
    }

    @Override
    public boolean isEmpty() {
        return unitsDestroyed.size() == 0;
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
        try {

            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                root = inflater.inflate(R.layout.attack_result_item, parent, false);
            } else {
                root = convertView;
            }

            imageView = (ImageView) root.findViewById(R.id.imageView);

            TextView textView = (TextView) root.findViewById(R.id.nameValue);
            // The gold check runs first, so a key that matches both substrings is shown as gold.
            if (unitsDestroyedKeys[position].contains(RESOURCES_UNIT_KEY)) {
                // The boxed count is unboxed for the comparison with 0.
                textView.setText(unitsDestroyed.get(unitsDestroyedKeys[position])==0 ? "NONE" : "+" +String.valueOf(unitsDestroyed
                        .get(unitsDestroyedKeys[position])) + " GOLD");

                imageView.setImageResource(ImageUtils.getImageByName(String
                        .valueOf(unitsDestroyedKeys[position])));
            } else if (unitsDestroyedKeys[position].contains(NATURAL_RESOURCE_UNIT_KEY)) {
                // A key with no "_" has no second part; the index then throws, and the catch below
                // leaves the text and icon as they were.
                String resourceName[] = unitsDestroyedKeys[position].split("_");
                textView.setText(String.valueOf(unitsDestroyed
                        .get(unitsDestroyedKeys[position])) + " " + resourceName[1]);

                imageView.setImageResource(ImageUtils.getImageByName(resourceName[1]));
            } else {

                // Any other key is shown as count then key, e.g. "3 tank", with the icon looked up
                // by the whole key.
                textView.setText(String.valueOf(unitsDestroyed
                        .get(unitsDestroyedKeys[position])) + " " + unitsDestroyedKeys[position]);

                imageView.setImageResource(ImageUtils.getImageByName(String
                        .valueOf(unitsDestroyedKeys[position])));
            }

        } catch (Exception e) {

        }

        // Exceptions while binding are dropped, and the row is returned as far as it was filled.
        return root;
    }

    @Override
    public void onClick(View v) {
    }

}
