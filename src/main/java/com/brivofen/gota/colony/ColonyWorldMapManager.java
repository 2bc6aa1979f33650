/*
 * Holds the fixed world-map content (traders, pirates and map interests) as lazily built static
 * lists. It also runs the map actions that change the player's army through ArmyManager: selling a
 * natural resource, rolling a pirate attack, lowering trading relations, and resolving an
 * exploration. Exploration takes two calls. exploreLocation rolls the outcome into an
 * ExploredLocation without touching the army. handleExploreFinished later finds that result in
 * WarLogManager.warLog by activity id, credits the taken resources and found units, and releases
 * the units held by the activity. Trade and exploration changes end with
 * ArmyManager.saveArmyOnLocal.
 */
package com.brivofen.gota.colony;

import android.app.Activity;
import android.content.Context;
import android.util.Pair;
import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.brivofen.gota.R;
import com.brivofen.gota.colony.managers.ActivitiesManager;
import com.brivofen.gota.colony.vo.ResourcesSiteInformation;
import com.brivofen.gota.storage.ArmyConstants;
import com.brivofen.gota.storage.ArmyManager;
import com.brivofen.gota.storage.WarLogManager;
import com.brivofen.gota.utils.MathUtils;
import com.brivofen.gota.vo.client.ActionResult;
import com.brivofen.gota.vo.client.ArmyUnitAmount;
import com.brivofen.gota.vo.client.Event;
import com.brivofen.gota.vo.client.ExploredLocation;
import com.brivofen.gota.vo.client.MapInterest;
import com.brivofen.gota.vo.client.Pirate;
import com.brivofen.gota.vo.client.Trader;
import com.brivofen.gota.vo.server.ArmyUnit;
import com.brivofen.gota.vo.server.LngLat;
import com.brivofen.gota.vo.server.MapLocation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ColonyWorldMapManager {

    /**
     * Cached lists shared by all callers. Each getter builds its list on first use and returns the
     * same instance afterwards, so setting a field back to null makes the next getter call rebuild
     * it.
     */
    public static List<Trader> traders;
    public static List<Pirate> pirates;
    public static List<MapInterest> mapInterests;
    public static GoogleMap mMap;
    public static boolean invalidateMap = false;

    public static List<Trader> getTraders() {
        // Built only while traders is null, so the five entries are created once per cache
        // lifetime.
        if (traders == null) {
            traders = new ArrayList<>();
            // One trader per natural resource; the range is the percentage of its market value paid.
            traders.add(new Trader(new LngLat("Point", 55.755826, 37.617300), ArmyConstants.TRADER_RUSSIAN, R.drawable.flag_ru, 3, 80, "Timber"));
            traders.add(new Trader(new LngLat("Point", 55.008353, 82.935733), ArmyConstants.TRADER_RUSSIAN_2, R.drawable.flag_ru, 5, 75, "Iron"));
            traders.add(new Trader(new LngLat("Point", 35.689198, 51.388974), ArmyConstants.TRADER_IRAN, R.drawable.flag_ir, 7, 70, "Oil Pump"));
            traders.add(new Trader(new LngLat("Point", 23.588000, 58.382900), ArmyConstants.TRADER_OMAN, R.drawable.flag_om, 9, 65, "Diamonds"));
            traders.add(new Trader(new LngLat("Point", 13.756331, 100.501765), ArmyConstants.TRADER_THAILAND, R.drawable.flag_th, 11, 60, "Uranium"));
        }
        return traders;
    }

    public static List<Pirate> getPirates() {
        if (pirates == null) {
            pirates = new ArrayList<>();
            // Each pirate's image comes from ArmyManager.getImageForLevel with a level drawn by
            // MathUtils.getRandom(5, 10). It is drawn once when the list is built, so a pirate's
            // image stays fixed until pirates is reset to null.
            pirates.add(new Pirate("James Alday", new LngLat("Point", 22.775375, 7.531612), 3, 50, 150, "Infantry platoon", 75, ArmyManager.getImageForLevel(MathUtils.getRandom(5, 10))));
            pirates.add(new Pirate("William Aleyn", new LngLat("Point", -22.883497, 16.904429), 4, 150, 300, "Infantry platoon", 70, ArmyManager.getImageForLevel(MathUtils.getRandom(5, 10))));
            pirates.add(new Pirate("Jean Ango", new LngLat("Point", 15.489690, -15.790881), 6, 250, 500, "Special reconnaissance team", 65, ArmyManager.getImageForLevel(MathUtils.getRandom(5, 10))));
            pirates.add(new Pirate("John Crabbe", new LngLat("Point", 18.515049, -71.337752), 9, 300, 700, "Special reconnaissance team", 65, ArmyManager.getImageForLevel(MathUtils.getRandom(5, 10))));
            pirates.add(new Pirate("Eric of Pomerania", new LngLat("Point", -14.079371, -73.773835), 11, 400, 900, "Heavy artillery battery", 60, ArmyManager.getImageForLevel(MathUtils.getRandom(5, 10))));
            pirates.add(new Pirate("Alv Erlingsson", new LngLat("Point", 7.203021, 81.265216), 10, 500, 1200, "Special observation unit", 60, ArmyManager.getImageForLevel(MathUtils.getRandom(5, 10))));
            pirates.add(new Pirate("Eustace the Monk", new LngLat("Point", 23.093566, 120.815999), 14, 600, 1500, "Heavy tanks platoon", 55, ArmyManager.getImageForLevel(MathUtils.getRandom(5, 10))));
            pirates.add(new Pirate("Jean Fleury", new LngLat("Point", 46.569199, 96.030844), 15, 700, 1700, "Heavy tanks platoon", 55, ArmyManager.getImageForLevel(MathUtils.getRandom(5, 10))));
            pirates.add(new Pirate("Magnus Heinason", new LngLat("Point", -17.294329, 125.562091), 16, 800, 2000, "Armored reconnaissance team", 55, ArmyManager.getImageForLevel(MathUtils.getRandom(5, 10))));
            pirates.add(new Pirate("William Kyd", new LngLat("Point", 40.055949, 89.878500), 17, 900, 2200, "Fighter aircraft squadron", 50, ArmyManager.getImageForLevel(MathUtils.getRandom(5, 10))));
            pirates.add(new Pirate("Hans Pothorst", new LngLat("Point", 62.600262, 85.835532), 18, 1000, 2400, "Fighter aircraft squadron", 40, ArmyManager.getImageForLevel(MathUtils.getRandom(5, 10))));
            pirates.add(new Pirate("Turgut Reis", new LngLat("Point", 52.811852, -57.074614), 19, 1100, 2600, "Bomb squadron", 30, ArmyManager.getImageForLevel(MathUtils.getRandom(5, 10))));
            pirates.add(new Pirate("Magister Wigbold", new LngLat("Point", -3.598178, -42.293813), 21, 1200, 3000, "Destroyer squadron", 20, ArmyManager.getImageForLevel(MathUtils.getRandom(5, 10))));
            pirates.add(new Pirate("Wimund", new LngLat("Point", 49.097396, -20.469400), 25, 1500, 4000, "Submarin squadron", 15, ArmyManager.getImageForLevel(MathUtils.getRandom(5, 10))));
        }
        return pirates;
    }

    public static List<MapInterest> getMapInterests() {
        if (mapInterests == null) {
            mapInterests = new ArrayList<>();
            // Two fixed entries, both of type "Casino", created once like the other lists.
            mapInterests.add(new MapInterest("Roulette", new LngLat("Point", 43.766477, 24.787945), ArmyConstants.ROULLETE, "Casino", 100, R.drawable.flag_ro, 0.6f));
            mapInterests.add(new MapInterest("Wheel of fortune", new LngLat("Point", 36.116044, -115.209340), ArmyConstants.WHEEL_OF_FORTUNE, "Casino", 150, R.drawable.flag_us, 0.6f));
        }
        return mapInterests;
    }



    /**
     * Sells the whole stock: the natural resource named by trader.getTradeWith() is set to zero
     * however much was held, money is added to the army's resources, and the army is saved. The
     * name must match a resource known to ArmyManager for the lookup to return one. Always returns
     * true.
     */
    public static boolean completeTrade(Trader trader, int money, Activity activity) {
        ArmyManager.getNaturalResourceByName(trader.getTradeWith()).setAmount(0);
        ArmyManager.army.setResources(ArmyManager.army.getResources() + money);
        ArmyManager.saveArmyOnLocal(activity);
        return true;
    }

    /**
     * True only when the army holds a positive amount of the attack unit named by the pirate's
     * getRequiresAttackUnit().
     */
    public static boolean canAttackPirate(Pirate pirate, Activity activity, View v) {
        return ArmyManager.getAttackUnitByName(pirate.getRequiresAttackUnit()).getAmount() > 0;
    }

    /**
     * Wins when a roll of MathUtils.getRandom(0, 100) is above 100 minus the pirate's success
     * odds. With odds of 75 the roll must exceed 25, so higher odds widen the winning range.
     * Nothing is changed here.
     */
    public static boolean attackPirate(Pirate pirate) {
        return  MathUtils.getRandom(0, 100) > (100 - pirate.getSuccessOdd());
    }


    /**
     * Lowers the TRADING_RELATIONS army property by one per call and shows an action-results
     * toast, stopping at zero: a stored 3 becomes 2, while a stored 0 is left alone and no toast
     * appears. The property must hold an integer string, or Integer.valueOf throws
     * NumberFormatException. The context must be an Activity for both casts.
     */
    public static void sustractDailyTradingRelationValue(Context context) {
        Integer tradeRelationStatus = Integer.valueOf(ArmyManager.getArmyPropertyValue(ArmyManager.TRADING_RELATIONS));
        if (tradeRelationStatus == 0) return;
        ArmyManager.setArmyPropertyValue((Activity)context, ArmyManager.TRADING_RELATIONS, String.valueOf(--tradeRelationStatus));
        ArmyManager.showActionResultsToast((Activity)context, new ActionResult(null, null, -1L, null, null, false));
    }

    /**
     * Rolls an exploration outcome without changing the army; handleExploreFinished applies it
     * later. Returns null when the location's type has no ResourcesSiteInformation in
     * ColonyGameModel. Three separate rolls of MathUtils.getRandom(0, 100) are compared with the
     * site's odds in turn: resources found, then ambush, then abandoned units. Each roll succeeds
     * when it is less than or equal to the odds.
     */
    public static ExploredLocation exploreLocation(String activityId, long initialDate, MapLocation location, List<ArmyUnitAmount> armyUnits, boolean isHome) {
        ResourcesSiteInformation info = ColonyGameModel.getInstance().resourcesSitesInformation.get(location.getType());
        if (info == null) return null;
        ExploredLocation exploredLocation = new ExploredLocation();
        exploredLocation.setActivityId(activityId);
        exploredLocation.setDate(initialDate);
        exploredLocation.setLocation(location.getLngLat());
        int n = MathUtils.getRandom(0, 100);
        boolean resourcesFound = n <= info.getSuccessOds();
        exploredLocation.setTitle(String.format("%s level %s explored", location.getType(), location.getLevel()));
        exploredLocation.setContentTitle(String.format("(lat: %s long: %s)", String.valueOf(location.getLngLat().getLatitude()), String.valueOf(location.getLngLat().getLongitude())));
        // A failed search returns early with only the titles and message set, so the found and
        // taken amounts keep the values ExploredLocation starts with.
        if (!resourcesFound) {
            exploredLocation.setContentMessage("Commander, no resources found in this location at this time. We are heading back to base...");
            exploredLocation.setSubTitle("No resourced found!");
            return exploredLocation;
        } else {
            exploredLocation.setSubTitle("We found some resources!");
        }
        List<String> modules = new ArrayList<>();
        // Commander squad modules add to cargo capacity only for a home exploration, and unset
        // module slots are skipped.
        if (isHome) {
            if (ArmyManager.army.getCommanderSquadModule1() != null) {
                modules.add(ArmyManager.army.getCommanderSquadModule1());
            }
            if (ArmyManager.army.getCommanderSquadModule2() != null) {
                modules.add(ArmyManager.army.getCommanderSquadModule2());
            }
            if (ArmyManager.army.getCommanderSquadModule3() != null) {
                modules.add(ArmyManager.army.getCommanderSquadModule3());
            }
        }

        n = MathUtils.getRandom(0, 100);
        boolean ambushed = n <= info.getAmbushOds();
        // An ambush returns before any resource amounts are rolled, so nothing found or taken is
        // recorded and the harvest message is not set.
        if (ambushed) {
            exploredLocation.setAmbushed(true);
            return exploredLocation;
        }

        exploredLocation.setContentMessage("Commander, we harvested some resources. We are loading the cargo and returning home...");
        Map<ColonyGameModel.ResourceType, Integer> resourcesAmounts = new HashMap<>();
        // Each resource type in the site's range map gets an amount drawn between the pair's first
        // and second values. Types missing from the map count as zero below.
        for (ColonyGameModel.ResourceType type : info.getResourceFoundRange().keySet()) {
            Pair<Integer, Integer> range = info.getResourceFoundRange().get(type);
            int amount = MathUtils.getRandom(range.first, range.second);
            resourcesAmounts.put(type, amount);
        }
        int cargoHold = ColonyGameManager.calculateCargoHold(armyUnits, modules);
        exploredLocation.setCargoHold(cargoHold);
        int gold = resourcesAmounts.getOrDefault(ColonyGameModel.ResourceType.GOLD, 0);
        int power = resourcesAmounts.getOrDefault(ColonyGameModel.ResourceType.POWER, 0);
        int oil = resourcesAmounts.getOrDefault(ColonyGameModel.ResourceType.OIL, 0);
        int crystals = resourcesAmounts.getOrDefault(ColonyGameModel.ResourceType.CRYSTALS, 0);
        // Found amounts are stored in full, while taken amounts are capped by the hold. For
        // example, a hold of 100 with gold 60, power 30, oil 20 and crystals 5 takes gold 60 (40
        // left), power 30 (10 left), oil 10 (0 left) and crystals 0.
        exploredLocation.setGoldFound(gold);
        exploredLocation.setPowerFound(power);
        exploredLocation.setOilFound(oil);
        exploredLocation.setCrystalsFound(crystals);
        // fill the cargo hold in order: gold, power, oil, crystals
        if (gold <= cargoHold) {
            exploredLocation.setGoldTaken(gold);
            cargoHold -= gold;
        } else if (gold > cargoHold) {
            exploredLocation.setGoldTaken(cargoHold);
            cargoHold = 0;
        }
        if (power <= cargoHold) {
            exploredLocation.setPowerTaken(power);
            cargoHold -= power;
        } else if (power > cargoHold) {
            exploredLocation.setPowerTaken(cargoHold);
            cargoHold = 0;
        }
        if (oil <= cargoHold) {
            exploredLocation.setOilTaken(oil);
            cargoHold -= oil;
        } else if (oil > cargoHold) {
            exploredLocation.setOilTaken(cargoHold);
            cargoHold = 0;
        }
        // Crystals come last, so the remaining hold is not reduced after them.
        if (crystals <= cargoHold) {
            exploredLocation.setCrystalsTaken(crystals);
        } else if (crystals > cargoHold) {
            exploredLocation.setCrystalsTaken(cargoHold);
        }

        n = MathUtils.getRandom(0, 100);
        boolean foundUnits = n <= info.getAbondonedUnitsOds();
        // Abandoned units are rolled only if the site lists any. One entry is picked by its
        // 1-based position in the map's iteration order, matched by counting keys in the loop. Its
        // amount is drawn between 0 and the listed maximum, so zero units is possible. If index
        // matches no position, an empty map is still stored.
        if (foundUnits && info.getAbondonedUnits().size() > 0) {
            int index = MathUtils.getRandom(1, info.getAbondonedUnits().size());

            int counter = 1;
            Map<String, Integer> units = new HashMap<>();
            for (String key : info.getAbondonedUnits().keySet()) {
                Integer value = info.getAbondonedUnits().get(key);
                if (index == counter) {
                    units.put(key, MathUtils.getRandom(0, value));
                    break;
                }
                counter++;
            }
            exploredLocation.setAbondendUnits(units);
        }

        return exploredLocation;
    }

    /**
     * Applies the stored outcome of the exploration with this activity id. Every war-log event
     * whose ExploredLocation carries that id adds its taken gold to resources, power to power, oil
     * to oil and crystals to black coins, then adds any abandoned units to the army's unit counts.
     */
    public static void handleExploreFinished(final String activityId, Activity activity) {
        for (Event event: WarLogManager.warLog) {
            if (event.getExploredLocation() != null && event.getExploredLocation().getActivityId().equals(activityId)) {
                ExploredLocation exploredLocation = event.getExploredLocation();
                //add resources found
                ArmyManager.army.setResources(ArmyManager.army.getResources() + exploredLocation.getGoldTaken());
                ArmyManager.army.setPower(ArmyManager.army.getPower() + exploredLocation.getPowerTaken());
                ArmyManager.army.setOil(ArmyManager.army.getOil() + exploredLocation.getOilTaken());
                ArmyManager.army.setBlackCoins(ArmyManager.army.getBlackCoins() + exploredLocation.getCrystalsTaken());

                if (exploredLocation.getAbondendUnits() != null) {
                    for (Map.Entry<String, Integer> abondendUnit : exploredLocation.getAbondendUnits().entrySet()) {
                        // Each abandoned unit name must already be a key in the army's unit map,
                        // and its amount is added to that unit's current count.
                        Integer abondendUnitAmount = ArmyManager.army.getArmyUnits().get(abondendUnit.getKey()).getAmount();
                        ArmyManager.army.getArmyUnits().get((abondendUnit.getKey())).setAmount(abondendUnitAmount + abondendUnit.getValue());
                    }
                }
                // The activity must be known to ActivitiesManager, and each unit it sent must be
                // in the army's unit map. Sent units are released by lowering their inActivity
                // count, clamped at zero: 5 in activity minus 7 sent gives 0, not -2.
                com.brivofen.gota.vo.client.Activity a = ActivitiesManager.getActivity(activityId);
                if (a.getTotalUnitsForAttack() != null && a.getTotalUnitsForAttack().size() > 0) {
                    for (ArmyUnitAmount armyUnitAmount : a.getTotalUnitsForAttack()) {
                        ArmyUnit armyUnit = ArmyManager.army.getArmyUnits().get(armyUnitAmount.getName());
                        int inActivity = (int) (armyUnit.getInActivity() - armyUnitAmount.getAmount());
                        armyUnit.setInActivity(inActivity >= 0 ? inActivity : 0);
                    }
                }
                // Saved once per matching event, after resources, found units and released units
                // are all updated.
                ArmyManager.saveArmyOnLocal(activity);
            }
        }
    }

    public enum OutpostType {
        GROUND,
        SEA,
        AIR
    }
}
