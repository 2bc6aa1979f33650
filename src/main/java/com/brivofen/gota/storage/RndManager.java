/*
 * Shows a research (R&D) item's details and performs its upgrade. updateRndDetails fills the title
 * and subtitle and then up to five requirement rows, all from getRequirements for the item's
 * current level. upgrade checks the army's natural resources against the same table, deducts every
 * cost, raises the item level by one and saves the army locally. The requirement and percentage
 * tables cover levels 0 to 4: getRequirements returns null and getPrecentageByLevel returns "" for
 * any other level.
 */
package com.brivofen.gota.storage;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brivofen.gota.R;
import com.brivofen.gota.colony.ColonyGameModel;
import com.brivofen.gota.utils.ImageUtils;
import com.brivofen.gota.vo.server.NaturalResource;
import com.brivofen.gota.vo.server.RndItem;

import java.util.HashMap;
import java.util.Map;

public class RndManager {

    /**
     * Update UI with the upgrade details:
     * - Item picture, name etc
     * - Requirements for the upgrade
     */
    public static void updateRndDetails(RndItem item, View view, Activity activity) {
        // Both parts read the item's current level, so calling this again after upgrade shows the
        // next level's costs.
        updateTitle(item, view);
        updateRequirements(item, view);
    }

    /**
     * Update the title, sub title and picture according to R&D item
     */
    private static void updateTitle(RndItem item, View view) {
        ((ImageView) view.findViewById(R.id.thumbnailImageView)).setImageResource(ImageUtils.getImageByName(item.getName()));
        ((TextView) view.findViewById(R.id.tvRndItem)).setText(item.getName().toUpperCase());
        // The research text for the item is a format string that receives the percentage for the
        // current level. For example, at level 2 "%s" becomes "15%".
        String researchInformation = ColonyGameModel.getInstance().researchInformation.get(item.getName());
        ((TextView) view.findViewById(R.id.tvRndSubTitle)).setText(String.format(researchInformation, RndManager.getPrecentageByLevel(item.getLevel())));
    }

    /**
     * Update the requirements view
     */
    private static void updateRequirements(RndItem item, View view) {
        // Rows are filled in the map's iteration order, one entry per row, up to five. The table
        // is a HashMap, so row order does not follow the order of the put calls. Rows are only
        // made visible here. Level 2 fills five rows: Timber, Iron, Oil Pump, Diamonds and
        // Uranium.
        Map<String, Integer> requirements = RndManager.getRequirements(item.getLevel());
        int i = 0;
        for (Map.Entry<String, Integer> entry : requirements.entrySet()) {
            //Update the container first
            if (i == 0) {
                ((LinearLayout) view.findViewById(R.id.line1Container)).setVisibility(View.VISIBLE);
                ((TextView) view.findViewById(R.id.line1Label)).setText(getRequirementText(entry.getKey()));
                ((TextView) view.findViewById(R.id.line1Value)).setText(String.valueOf(entry.getValue()));
                ((ImageView) view.findViewById(R.id.line1Iv)).setImageResource(ImageUtils.getImageByName(entry.getKey()));
            } else if (i == 1) {
                ((LinearLayout) view.findViewById(R.id.line2Container)).setVisibility(View.VISIBLE);
                ((TextView) view.findViewById(R.id.line2Label)).setText(getRequirementText(entry.getKey()));
                ((TextView) view.findViewById(R.id.line2Value)).setText(String.valueOf(entry.getValue()));
                ((ImageView) view.findViewById(R.id.line2Iv)).setImageResource(ImageUtils.getImageByName(entry.getKey()));
            } else if (i == 2) {
                ((LinearLayout) view.findViewById(R.id.line3Container)).setVisibility(View.VISIBLE);
                ((TextView) view.findViewById(R.id.line3Label)).setText(getRequirementText(entry.getKey()));
                ((TextView) view.findViewById(R.id.line3Value)).setText(String.valueOf(entry.getValue()));
                ((ImageView) view.findViewById(R.id.line3Iv)).setImageResource(ImageUtils.getImageByName(entry.getKey()));
            } else if (i == 3) {
                ((LinearLayout) view.findViewById(R.id.line4Container)).setVisibility(View.VISIBLE);
                ((TextView) view.findViewById(R.id.line4Label)).setText(getRequirementText(entry.getKey()));
                ((TextView) view.findViewById(R.id.line4Value)).setText(String.valueOf(entry.getValue()));
                ((ImageView) view.findViewById(R.id.line4Iv)).setImageResource(ImageUtils.getImageByName(entry.getKey()));
            } else if (i == 4) {
                ((LinearLayout) view.findViewById(R.id.line5Container)).setVisibility(View.VISIBLE);
                ((TextView) view.findViewById(R.id.line5Label)).setText(getRequirementText(entry.getKey()));
                ((TextView) view.findViewById(R.id.line5Value)).setText(String.valueOf(entry.getValue()));
                ((ImageView) view.findViewById(R.id.line5Iv)).setImageResource(ImageUtils.getImageByName(entry.getKey()));
            }
            i++;
        }
    }

    private static String getRequirementText(String itemName) {
        return itemName + " units"; //return something like "Timber units" or "Iron units"
    }

    /**
     * Returns the resource costs for upgrading from the given level. Levels 0 and 1 need three
     * resources; levels 2 to 4 add Diamonds and Uranium. Costs rise with level, for example Timber
     * goes 15, 20, 30, 40, 50. A new map is built on each call, so callers may change it.
     */
    public static HashMap<String, Integer> getRequirements(int level) {
        switch (level) {
            case 0:
                return new HashMap<String, Integer>() {{
                    put("Timber", 15);
                    put("Iron", 15);
                    put("Oil Pump", 15);
                }};
            case 1:
                return new HashMap<String, Integer>() {{
                    put("Timber", 20);
                    put("Iron", 20);
                    put("Oil Pump", 20);
                }};
            case 2:
                return new HashMap<String, Integer>() {{
                    put("Timber", 30);
                    put("Iron", 30);
                    put("Oil Pump", 30);
                    put("Diamonds", 20);
                    put("Uranium", 10);
                }};
            case 3:
                return new HashMap<String, Integer>() {{
                    put("Timber", 40);
                    put("Iron", 40);
                    put("Oil Pump", 40);
                    put("Diamonds", 25);
                    put("Uranium", 15);
                }};
            case 4:
                return new HashMap<String, Integer>() {{
                    put("Timber", 50);
                    put("Iron", 50);
                    put("Oil Pump", 50);
                    put("Diamonds", 30);
                    put("Uranium", 20);
                }};
            default:
                return null;
        }
    }

    /**
     * All-or-nothing upgrade: nothing is deducted unless every requirement is met. For example, at
     * level 2 with Iron at 25, Iron is below 30, so the method shows a toast, returns false and
     * leaves resources and level unchanged. On success the action buttons are hidden before any
     * resources are deducted.
     */
    public static boolean upgrade(RndItem item, Activity activity, View view) {
        Map<String, Integer> requirements = RndManager.getRequirements(item.getLevel());

        boolean canUpgrade = true;
        // Stops at the first resource that falls short; each named resource must exist in the
        // army, since its amount is read without a null check.
        for (Map.Entry<String, Integer> entry : requirements.entrySet()) {
            NaturalResource naturalResourceByName = ArmyManager.getNaturalResourceByName(entry.getKey());
            if (naturalResourceByName.getAmount() < entry.getValue()) {
                canUpgrade = false;
                break;
            }
        }

        if (!canUpgrade) {
            //Inform user
            Toast.makeText(activity, "Units requirements are not met! Mine the required units", Toast.LENGTH_LONG).show();
            return false;
        } else {
            //Hide upgrade buttons!
            ((LinearLayout) view.findViewById(R.id.actionsButtonsContainer)).setVisibility(View.INVISIBLE);
        }


        //Upgrade
        for (Map.Entry<String, Integer> entry : requirements.entrySet()) {
            // Second pass over the same map: each cost is subtracted only after the first pass has
            // confirmed every amount.
            NaturalResource naturalResourceByName = ArmyManager.getNaturalResourceByName(entry.getKey());
            naturalResourceByName.setAmount(naturalResourceByName.getAmount() - entry.getValue());
        }
        // The level is raised after the deduction and then the army is saved, so the stored state
        // holds both the lower resources and the new level.
        item.setLevel(item.getLevel() + 1);
        ArmyManager.saveArmyOnLocal(activity);

        //play fx
        MediaManager.getInstance().playFx(activity, MediaManager.FX_PLACE_ITEM);
        MediaManager.getInstance().playFx(activity, MediaManager.FX_MILESTONE_ACHIEVED);

        return true;
    }

    public static RndItem getRndItemByName(String itemName) {
        // Looks up the item in the player's army by name; the cast assumes the map stores RndItem
        // values.
        return (RndItem) ArmyManager.army.getRndItems().get(itemName);
    }

    /**
     * Bonus percentage for the current level, five points per level: 0 gives "5%" and 4 gives
     * "25%".
     */
    private static String getPrecentageByLevel(int level) {
        switch (level) {
            case 0:
                return "5%";
            case 1:
                return "10%";
            case 2:
                return "15%";
            case 3:
                return "20%";
            case 4:
                return "25%";
            default:
                return "";
        }
    }
}
