/*
 * Defines the crate and crystal reward types and turns a type into a display name, an image and a
 * random reward. getUnitsReward draws a chance value and an amount, then fills an
 * insertion-ordered map of unit names or "GOLD"/"CRYSTALS" to counts, and uses addUnitsRandomally
 * to spread the amount over a type-specific unit list. While the shared TutorialManager step is
 * 16, a supply crate yields getOnBoardingUnits instead and moves the step to 17.
 */
package com.brivofen.gota.storage;

import com.brivofen.gota.R;
import com.brivofen.gota.utils.MathUtils;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RewardManager {
    /**
     * Map key for crystal rewards; it matches the name of the CRYSTALS enum constant.
     */
    public static final String CRYSTALS = "CRYSTALS";

    public enum REWARD_TYPE {
        SUPPLY_CRATE,
        SPECIAL_CRATE,
        RESEARCH_CRATE,
        CRYSTALS
    }

    /**
     * Returns null for a null type, since no branch matches. The CRYSTALS text is a full sentence,
     * not a short name like the crate labels.
     */
    public static String gerRewardNameByType(REWARD_TYPE type) {
        String rewardName = null;
        if (type == REWARD_TYPE.SUPPLY_CRATE) {
            rewardName = "Supply crate";
        } else if (type == REWARD_TYPE.SPECIAL_CRATE) {
            rewardName = "Special crate";
        } else if (type == REWARD_TYPE.RESEARCH_CRATE) {
            rewardName = "Research crate";
        } else if (type == REWARD_TYPE.CRYSTALS) {
            rewardName = "daily bonus!\n Come back every 24 hours to get the daily bonus";
        }
        return rewardName;
    }

    /**
     * SUPPLY_CRATE has no case of its own and falls to the default image.
     */
    public static int getImageForType(REWARD_TYPE type) {
        switch (type) {
            case SPECIAL_CRATE:
                return R.drawable.reward2;
            case RESEARCH_CRATE:
                return R.drawable.reward3;
            case CRYSTALS:
                return R.drawable.reward4;
            default:
                return R.drawable.reward1;
        }
    }

    /**
     * Roll the dice... create and return map containing the units and amount that won
     *
     * @param type of the reward
     */
    public static LinkedHashMap<String, Integer> getUnitsReward(REWARD_TYPE type) {
        Map<String, Integer> unitsReward = new LinkedHashMap<>();

        // One draw decides the crate content: chance 1 gives crystals, chance 2 gives gold, and
        // any other value gives units. The unit amount is drawn even when it goes unused.
        int chance = MathUtils.getRandom(1, 7);
        boolean getCryDueChance = false;
        boolean getGoldDueChance = false;
        if (chance == 1) getCryDueChance = true;
        if (chance == 2) getGoldDueChance = true;
        int amountOfUnits = MathUtils.getRandom(6, 10);

        switch (type) {
            case SUPPLY_CRATE:
                if (getCryDueChance) {
                    unitsReward.put(CRYSTALS, 50);
                } else if (getGoldDueChance) {
                    unitsReward.put("GOLD", 10000);
                } else {
                    List<String> genericUnits = Arrays.asList("Stryker", "Python", "Rhyno", "Falcon");
                    addUnitsRandomally(unitsReward, amountOfUnits, genericUnits);
                }
                break;
            case SPECIAL_CRATE:
                if (getCryDueChance) {
                    unitsReward.put(CRYSTALS, 200);
                } else if (getGoldDueChance) {
                    unitsReward.put("GOLD", 50000);
                } else {
                    List<String> specialUnits = Arrays.asList("Hornet", "Dorado", "Armored reconnaissance team", "Bomb squadron", "Submarin squadron");
                    addUnitsRandomally(unitsReward, amountOfUnits, specialUnits);
                }
                break;
            // Research crates ignore the chance draw and always hold units.
            case RESEARCH_CRATE:
                List<String> researchedUnits = Arrays.asList("Panther", "Marlin", "Condor", "Rain Maker");
                addUnitsRandomally(unitsReward, amountOfUnits, researchedUnits);
                break;
            case CRYSTALS:
                unitsReward.put(CRYSTALS, 5);
                break;
            default:
                break;
        }

        //special case for onboarding
        if (TutorialManager.onBoardingStep == 16 && type == REWARD_TYPE.SUPPLY_CRATE) {
            // The step moves forward here, so only the first supply crate opened at step 16 gets
            // the onboarding units.
            TutorialManager.onBoardingStep = 17;
            unitsReward = (LinkedHashMap<String, Integer>) getOnBoardingUnits();
        }
        // The cast succeeds because both unitsReward and getOnBoardingUnits build a LinkedHashMap.
        return (LinkedHashMap<String, Integer>) unitsReward;
    }

    /**
     * Helper method that adds units to the reward, based on random choice
     */
    private static void addUnitsRandomally(final Map<String, Integer> reward, final int amountOfUnits, final List<String> unitsList) {
        // Each pass picks one name from unitsList and adds 1 to its count, so the counts always
        // sum to amountOfUnits. For example, 7 passes could give Stryker 3 and Python 4. Names
        // appear in the order they were first picked.
        for (int i = 0; i < amountOfUnits; i++) {
            int indexOfUnits = MathUtils.getRandom(0, unitsList.size());
            int currentAmount = reward.get(unitsList.get(indexOfUnits)) != null ? reward.get(unitsList.get(indexOfUnits)) : 0;
            reward.put(unitsList.get(indexOfUnits), currentAmount + 1);
        }
    }

    public static Map<String, Integer> getOnBoardingUnits() {
        Map<String, Integer> units = new LinkedHashMap<>();
        return units;
    }
}
