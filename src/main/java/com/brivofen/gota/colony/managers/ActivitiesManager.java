/*
 * Keeps the player's in-progress activities in a shared static list, stored as JSON in
 * SharedPreferences, and carries out each kind of activity when it resolves: exploring a map
 * location, attacking, reinforcing an outpost or an outpost attack, and shipping outpost
 * resources. init must run before addActivity or isCommanderSquadBusy, because both dereference
 * the static list. The resolve methods share ArmyManager.army as mutable state. They send requests
 * through Retrofit callbacks, then adjust unit amounts, in-activity counts and resources and save
 * the army locally. Outposts come from OutpostManager's in-memory cache, or from the server when
 * they are absent.
 */
package com.brivofen.gota.colony.managers;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brivofen.gota.colony.ColonyGameModel;
import com.brivofen.gota.colony.ColonyWorldMapManager;
import com.brivofen.gota.colony.dialogs.CommonlDialogs;
import com.brivofen.gota.colony.vo.OutpostManager;
import com.brivofen.gota.services.RemoteService;
import com.brivofen.gota.storage.AnalyticsManager;
import com.brivofen.gota.storage.ArmyConstants;
import com.brivofen.gota.storage.ArmyManager;
import com.brivofen.gota.storage.TutorialManager;
import com.brivofen.gota.storage.WarLogManager;
import com.brivofen.gota.utils.ImageUtils;
import com.brivofen.gota.vo.client.Activity;
import com.brivofen.gota.vo.client.ArmyUnitAmount;
import com.brivofen.gota.vo.client.Event;
import com.brivofen.gota.vo.client.ExploredLocation;
import com.brivofen.gota.vo.server.ArmyUnit;
import com.brivofen.gota.vo.server.Attack;
import com.brivofen.gota.vo.server.AttackResult;
import com.brivofen.gota.vo.server.MapLocation;
import com.brivofen.gota.vo.server.Outpost;
import com.brivofen.gota.vo.server.OutpostReinforcement;
import com.brivofen.gota.vo.server.RndItem;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ActivitiesManager {
    /**
     * Base cap on concurrent activities, used directly while the "Army Control" research is at
     * level 0.
     */
    static final int MAX_ACTIVITIES = 5;
    /**
     * Shared list of activities. It is null until init or loadActivitiesFromLocal runs, and
     * loadActivitiesFromLocal can set it back to null when nothing is stored. addActivity keeps it
     * sorted by Activity's natural ordering.
     */
    public static List<Activity> activities;
    /**
     * One-way travel time of 30 × ArmyManager.SECOND. Log entries are dated at start time plus
     * twice this value, so there and back.
     */
    private static final long TRAVEL_TIME = ArmyManager.SECOND * 30;
    /**
     * Shorter one-way travel time that getTravelTime returns for locations whose army name is
     * "Mission".
     */
    private static final long TRAVEL_TIME_TUTORIAL = ArmyManager.SECOND * 5;

    /**
     * Loads the stored list first, so any list already in memory is replaced. An empty list is
     * made only when nothing was stored or isReset is true. isReset is unboxed, so it must not be
     * null. A reset is not written back here, so the stored JSON stays until the next save.
     */
    public static void init(Context context, Boolean isReset){
        loadActivitiesFromLocal(context);

        if(activities == null || isReset){
            activities = new ArrayList<>();
        }
    }

    public static boolean addActivity(Activity activity, Context context){
        // Adds are refused when the current size has already reached getMaxActivities().
        if(activities.size() >= getMaxActivities()) return false;
        activities.add(activity);
        // Re-sorts after every insert so the list keeps Activity's compareTo order; a new activity
        // can land anywhere, not only at the end.
        Collections.sort(activities);
        // Saves the whole list on each add, so an activity survives an app restart once
        // addActivity returns true.
        saveActivitiesOnLocal(context);

        return true;
    }


    /**
     * At research level 0 the cap is 5. At level n it is 5 plus the upgrade value of entry n-1 in
     * the "Army Control" research table. For example, level 2 with entry[1].getUpgrade() = 3 gives
     * 8. The "Army Control" key must be present in both maps, or this throws a
     * NullPointerException.
     */
    public static int getMaxActivities(){
        return ArmyManager.army.getRndItems().get("Army Control").getLevel() == 0 ? MAX_ACTIVITIES :
                MAX_ACTIVITIES + ColonyGameModel.getInstance().researchLevelInformation.get("Army Control")
                        .get(ArmyManager.army.getRndItems().get("Army Control").getLevel() - 1).getUpgrade();
    }

    /**
     * Linear search that returns the first activity with an equal id, or null when the list is
     * null or nothing matches. Each stored activity must have a non-null id, since equals is
     * called on it.
     */
    public static Activity getActivity(String id){
        if(activities != null)
            for(Activity activity: activities)
                if(activity.getId().equals(id))
                    return activity;

        return null;
    }

    public static List<Activity> loadActivitiesFromLocal(Context context){
        SharedPreferences sp = context.getSharedPreferences("appLocal", Context.MODE_PRIVATE);
        String armyGson = sp.getString("activities", null);
        // Overwrites the shared list even when the key is absent; in that case create returns null
        // and the list becomes null.
        activities = create(armyGson);

        return activities;
    }

    /**
     * Serializes the entire list under the "activities" key. Any exception is logged and
     * swallowed, so on failure the previously stored value stays in place.
     */
    public static void saveActivitiesOnLocal(Context context){
        try {
            SharedPreferences.Editor editor = context.getSharedPreferences("appLocal", Context.MODE_PRIVATE).edit();
            editor.putString("activities", serialize());
            // commit() writes synchronously on the calling thread and blocks until the write is
            // done.
            editor.commit();
        }catch(Exception ex){
            Log.i("ACTIVITIES_MANAGER", "Create activity on local failed!" + ex.getMessage());
        }
    }

    /**
     * A null list serializes to the JSON text "null", which create turns back into a null list.
     */
    public static String serialize(){
        Gson gson = new Gson();
        String json = gson.toJson(activities);
        return json;
    }

    /**
     * A null input gives null. The TypeToken keeps the generic element type, so Gson builds
     * Activity objects rather than maps. Malformed JSON makes Gson throw, and nothing here catches
     * it, so the exception reaches loadActivitiesFromLocal and init.
     */
    public static List<Activity> create(final String json) {
        if (json == null) {
            return null;
        }
        Type type = new TypeToken<List<Activity>>() { }.getType();
        final List<Activity> response = new Gson().fromJson(json, type);

        return response;
    }

    /**
     * Resolves the target outpost, then hands off to applyReinforceOutpost. A cached outpost is
     * used directly. Otherwise it is fetched, cached, and the reinforcement runs inside the
     * success callback.
     */
    public static void reinforceOutpost(final android.app.Activity context, Activity activity, final MapLocation mapLocation,
                                        String outpostId, final List<ArmyUnitAmount> totalUnitsForAttack, boolean areas, final boolean showToast) {
        final Outpost currentOutpost = OutpostManager.getOutposts().get(outpostId);

        if(currentOutpost == null){
            // The fetch uses the map location's outpost id rather than the outpostId argument used
            // for the cache lookup.
            RemoteService.getInstance().getOutpostServiceApi().getOutpost(ArmyManager.army.getAccessToken(), mapLocation.getOutpostId(), new Callback<Outpost>() {
                @Override
                public void success(Outpost outpost, Response response) {
                    OutpostManager.persistOutpostOnMemory(outpost, false);

                    applyReinforceOutpost(context, mapLocation, totalUnitsForAttack, showToast, outpost);
                }

                @Override
                public void failure(RetrofitError error) {
                    // On fetch failure only a toast is shown; unit amounts and in-activity counts
                    // are left as they are.
                    Toast.makeText(context, "Error reinforcing outpost!... Please try again", Toast.LENGTH_LONG).show();
                }
            });
        }else{
            applyReinforceOutpost(context, mapLocation, totalUnitsForAttack, showToast, currentOutpost);
        }
    }

    /**
     * Builds a unit name to amount map, casting each amount to int, and sums the amounts for the
     * message. On success the sent units are removed from both the in-activity count and the total
     * amount, because they now belong to the outpost.
     */
    private static void applyReinforceOutpost(final android.app.Activity context, MapLocation mapLocation, final List<ArmyUnitAmount> totalUnitsForAttack, boolean showToast, Outpost outpost) {
        long total = 0;

        Map<String, Integer> units = new HashMap<>();
        for(ArmyUnitAmount armyUnitAmount: totalUnitsForAttack){
            // If a unit name appears twice, the later amount replaces the earlier one in the map,
            // but the total still counts both. For example, entries of 10 and 5 under one name
            // send 5 while the total reads 15.
            units.put(armyUnitAmount.getName(), (int) armyUnitAmount.getAmount());
            total += armyUnitAmount.getAmount();
        }
        OutpostReinforcement outpostReinforcement = new OutpostReinforcement(units);
        RemoteService.getInstance().getOutpostServiceApi().reinforceOutpost(ArmyManager.army.getAccessToken(), outpost.getId(), outpostReinforcement, new Callback<Outpost>() {
            @Override
            public void success(Outpost outpost, Response response) {
                OutpostManager.persistOutpostOnMemory(outpost, true);

                for(ArmyUnitAmount armyUnitAmount: totalUnitsForAttack){
                    ArmyUnit armyUnit = ArmyManager.army.getArmyUnits().get(armyUnitAmount.getName());
                    // Each unit name must exist in the army's unit map. The subtraction is not
                    // clamped at zero here, unlike in applyAttackResults.
                    armyUnit.setInActivity((int) (armyUnit.getInActivity() - armyUnitAmount.getAmount()));
                    armyUnit.setAmount((int) (armyUnit.getAmount() - armyUnitAmount.getAmount()));
                }

                ArmyManager.saveArmyOnLocal(context);
            }

            @Override
            public void failure(RetrofitError error) {
                Toast.makeText(context, "Failed to reinforce outpost!", Toast.LENGTH_LONG).show();
            }
        });

        // Runs right after the request is enqueued, without waiting for the server's callback.
        if(showToast)
            CommonlDialogs.showGeneralMessageToast(context, String.format("Outpost %s reinforced with %s units", mapLocation.getOutpostName(), total));
    }


    /**
     * Asks ColonyWorldMapManager what the task force found, using arrival time startTime + 2 ×
     * travel time. A null result stops here. An ambush turns into a server attack through
     * attackLocation. Any other find is written to the war log as an exploration event.
     */
    public static void exploreLocation(final android.app.Activity context, final Activity activity, final MapLocation mapLocation, List<ArmyUnitAmount> totalUnitsForAttack, boolean areas, final boolean showToast) {
        final FirebaseAnalytics mFirebaseAnalytics = AnalyticsManager.getFirebaseAnalytics(context);

        long TRAVEL_TIME = getTravelTime(activity);

        // Example: a start time t with a 30-second one-way trip dates the exploration at t + 60
        // seconds.
        ExploredLocation exploredLocation = ColonyWorldMapManager.exploreLocation(activity.getId(), activity.getStartTime() + TRAVEL_TIME * 2, mapLocation, totalUnitsForAttack, areas);

        // The first-explore achievement is set and saved before the null check, so it is recorded
        // even when nothing was found.
        if(!TutorialManager.getTutorialValue("FIRST_EXPLORE")){
            TutorialManager.setTutorialValue("FIRST_EXPLORE", true);
            AnalyticsManager.logEvent(mFirebaseAnalytics, FirebaseAnalytics.Event.UNLOCK_ACHIEVEMENT, AnalyticsManager.ITEM_CATEGORY.TUTORIAL_MISSION, AnalyticsManager.ITEM_NAME.TUTORIAL_MISSION, "FIRST_EXPLORE");
            TutorialManager.saveOnLocal(context);
        }

        if(exploredLocation == null) return;

        if(exploredLocation.isAmbushed()){
            AnalyticsManager.logEvent(mFirebaseAnalytics, FirebaseAnalytics.Event.SELECT_CONTENT, AnalyticsManager.ITEM_CATEGORY.EXPLORE_LOCATION, AnalyticsManager.ITEM_NAME.EXPLORE_INFO, "Ambush");
            // An ambush passes isAmbuch = true, so the attack targets "ambush" at the location's
            // level and its log entry reads as an exploration.
            attackLocation(context, activity, mapLocation, totalUnitsForAttack, areas, true, showToast);
        }else{
            AnalyticsManager.logEvent(mFirebaseAnalytics, FirebaseAnalytics.Event.SELECT_CONTENT, AnalyticsManager.ITEM_CATEGORY.EXPLORE_LOCATION, AnalyticsManager.ITEM_NAME.EXPLORE_INFO, exploredLocation.getTitle());


            // The explore image and the explored-location object are attached, so the war log
            // entry can show what was found.
            Event event = new Event(exploredLocation.getTitle(), exploredLocation.getSubTitle(), exploredLocation.getDate(), ImageUtils.getImageByName(ArmyConstants.ATTACK_EXPLORE), exploredLocation, null, "", true, null);
            WarLogManager.addGeneralLog(event, context);
        }

        if(showToast) CommonlDialogs.showGeneralMessageToast(context, "Your task force arrived the location");
    }

    /**
     * Builds the Attack payload and sends it with attackArmyV4. The payload holds the sent units,
     * the commander-squad flag and modules, the captains, and every research level as an upgrade.
     * On success the result is logged and applyAttackResults applies rewards and losses. On
     * failure the sent units are only released from activity.
     */
    public static void attackLocation(final android.app.Activity context, final Activity activity, final MapLocation mapLocation, List<ArmyUnitAmount> totalUnitsForAttack, boolean areas, final boolean isAmbuch, final boolean showToast) {
        final FirebaseAnalytics mFirebaseAnalytics = AnalyticsManager.getFirebaseAnalytics(context);
        Attack attack = new Attack();

        Map<String, Long> units = new HashMap<>();
        for(ArmyUnitAmount armyUnitAmount: totalUnitsForAttack)
            units.put(armyUnitAmount.getName(), armyUnitAmount.getAmount());

        attack.setUnits(units);
        attack.setWithCommanderSquad(areas);
        attack.setCaptains(ArmyManager.army.getCaptains());

        // Only non-null modules are added, so the list holds between zero and three entries.
        if(areas){
            List<String> commanderSquadModules = new ArrayList<>();
            if(ArmyManager.army.getCommanderSquadModule1() != null) commanderSquadModules.add(ArmyManager.army.getCommanderSquadModule1());
            if(ArmyManager.army.getCommanderSquadModule2() != null) commanderSquadModules.add(ArmyManager.army.getCommanderSquadModule2());
            if(ArmyManager.army.getCommanderSquadModule3() != null) commanderSquadModules.add(ArmyManager.army.getCommanderSquadModule3());

            attack.setCommanderSquadModules(commanderSquadModules);
        }

        // Every research item is sent by name with its level widened to long, so the server can
        // apply upgrade bonuses.
        Map<String, Long> upgrades = new HashMap<>();
        for(Map.Entry<String, RndItem> rndItemEntry: ArmyManager.army.getRndItems().entrySet()){
            upgrades.put(rndItemEntry.getKey(), (long) rndItemEntry.getValue().getLevel());
        }

        attack.setUpgrades(upgrades);
        // The type defaults to "Colony" and is overridden only for Nomads or Pirates locations,
        // which also send their level. mapLocation.getType() must not be null.
        attack.setType("Colony");

        if(mapLocation.getType().equals("Nomads") || mapLocation.getType().equals("Pirates")){
            attack.setType(mapLocation.getType());
            attack.setLevel(mapLocation.getLevel());
        }

        if(isAmbuch){
            int level = mapLocation.getLevel();

        }
        // Ambush attacks are always sent against the enemy name "Pirates".
        if(isAmbuch) attack.setEnemyName("Pirates");

        long TRAVEL_TIME = getTravelTime(activity);

        // For "Mission" locations each call marks only the first unset tutorial flag of the three,
        // in order 1, 2, 3. Once all three are set, nothing changes.
        if(mapLocation.getArmyName() != null && mapLocation.getArmyName().equals("Mission")){

            if(!TutorialManager.getTutorialValue("ATTACK_ENEMY_PIRATES_1")){
                TutorialManager.setTutorialValue("ATTACK_ENEMY_PIRATES_1", true);
                AnalyticsManager.logEvent(mFirebaseAnalytics, FirebaseAnalytics.Event.UNLOCK_ACHIEVEMENT, AnalyticsManager.ITEM_CATEGORY.TUTORIAL_MISSION, AnalyticsManager.ITEM_NAME.TUTORIAL_MISSION, "ATTACK_ENEMY_PIRATES_1");
            }else if(!TutorialManager.getTutorialValue("ATTACK_ENEMY_PIRATES_2")){
                TutorialManager.setTutorialValue("ATTACK_ENEMY_PIRATES_2", true);
                AnalyticsManager.logEvent(mFirebaseAnalytics, FirebaseAnalytics.Event.UNLOCK_ACHIEVEMENT, AnalyticsManager.ITEM_CATEGORY.TUTORIAL_MISSION, AnalyticsManager.ITEM_NAME.TUTORIAL_MISSION, "ATTACK_ENEMY_PIRATES_2");
            }else if(!TutorialManager.getTutorialValue("ATTACK_ENEMY_PIRATES_3")){
                TutorialManager.setTutorialValue("ATTACK_ENEMY_PIRATES_3", true);
                AnalyticsManager.logEvent(mFirebaseAnalytics, FirebaseAnalytics.Event.UNLOCK_ACHIEVEMENT, AnalyticsManager.ITEM_CATEGORY.TUTORIAL_MISSION, AnalyticsManager.ITEM_NAME.TUTORIAL_MISSION, "ATTACK_ENEMY_PIRATES_3");
            }
        }

        // Captured by the callback, which dates every log entry at start time + 2 × travel time.
        final long finalTRAVEL_TIME = TRAVEL_TIME;

        // Ambushes use the literal target id "ambush" and the location's level. Normal attacks
        // send the location's army id and level 0.
        RemoteService.getInstance().getAttackServiceApi().attackArmyV4(isAmbuch ? "ambush" : mapLocation.getArmyId(),
                ArmyManager.army.getId(), isAmbuch ? mapLocation.getLevel() : 0, attack, new Callback<Attack>() {
                    @Override
                    public void success(Attack attack, Response response) {

                        Event event = null;

                        // A shield result logs a blocked entry and returns before
                        // applyAttackResults, so no rewards are added and the sent units stay
                        // counted as in activity.
                        if(attack.getAttackResult().getResult().equals("SHIELD")){
                            WarLogManager.addGeneralLog(new Event(String.format("Your task force attacked %s", attack.getEnemyName()), String.format("Blocked by shield"), activity.getStartTime() + finalTRAVEL_TIME * 2,
                                    ImageUtils.getImageByName(ArmyConstants.ATTACK_FAILED), ArmyManager.army.getId(), ArmyManager.army.getName(), false, attack), context);

                            return;
                        }

                        if(!isAmbuch){
                            if(attack.getType().equals("Nomads") || attack.getType().equals("Pirates")){

                                // For display only: an enemy named "Nomads" is logged as "Rebels".
                                if(attack.getEnemyName().equals("Nomads"))
                                    attack.setEnemyName("Rebels");

                                // Only a won level-1 Nomads or Pirates battle sets this
                                // achievement, and it is set once and saved.
                                if(attack.getAttackResult().getResult().equals("WON")) {
                                    if(attack.getLevel() == 1 && !TutorialManager.getTutorialValue("LEVEL_1_NOMADS_PIRATES_DEFEATED")){
                                        TutorialManager.setTutorialValue("LEVEL_1_NOMADS_PIRATES_DEFEATED", true);
                                        AnalyticsManager.logEvent(mFirebaseAnalytics, FirebaseAnalytics.Event.UNLOCK_ACHIEVEMENT, AnalyticsManager.ITEM_CATEGORY.TUTORIAL_MISSION, AnalyticsManager.ITEM_NAME.TUTORIAL_MISSION, "LEVEL_1_NOMADS_PIRATES_DEFEATED");
                                        TutorialManager.saveOnLocal(context);
                                    }

                                }

                                // Example: a won level 3 Pirates attack logs "Your task force
                                // attacked the level 3 pirates" with subtitle "Battle won!" and
                                // the success image.
                                event = new Event(String.format("Your task force attacked the level %s %s", attack.getLevel(), attack.getEnemyName().toLowerCase()), String.format("Battle %s!", attack.getAttackResult().result.toLowerCase()), activity.getStartTime() + finalTRAVEL_TIME * 2,
                                        ImageUtils.getImageByName(attack.getAttackResult().result.equals("WON") ? ArmyConstants.ATTACK_SUCCESS : ArmyConstants.ATTACK_FAILED), ArmyManager.army.getId(), ArmyManager.army.getName(),attack.getAttackResult().result.equals("WON") ? true: false, attack);

                                WarLogManager.addGeneralLog(event, context);
                            }else {
                                // Attacks on other players' colonies use the enemy name returned
                                // by the server.
                                event = new Event(String.format("Your task force attacked %s", attack.getEnemyName()), String.format("Battle %s!", attack.getAttackResult().result.toLowerCase()), activity.getStartTime() + finalTRAVEL_TIME * 2,
                                        ImageUtils.getImageByName(attack.getAttackResult().result.equals("WON") ? ArmyConstants.ATTACK_SUCCESS : ArmyConstants.ATTACK_FAILED), ArmyManager.army.getId(), ArmyManager.army.getName(),attack.getAttackResult().result.equals("WON") ? true: false, attack);
                                WarLogManager.addGeneralLog(event, context);
                            }

                        }else if(isAmbuch){
                            // The ambush title comes from the map location, for example "Pirates
                            // level 2 explored", with the fixed subtitle "Ambush!".
                            event = new Event(String.format("%s level %s explored", mapLocation.getType(), mapLocation.getLevel()), "Ambush!", activity.getStartTime() + finalTRAVEL_TIME * 2,
                                    ImageUtils.getImageByName(attack.getAttackResult().result.equals("WON") ? ArmyConstants.ATTACK_SUCCESS : ArmyConstants.ATTACK_FAILED), ArmyManager.army.getId(), ArmyManager.army.getName(),attack.getAttackResult().result.equals("WON") ? true: false, attack);
                            WarLogManager.addGeneralLog(event, context);
                        }

                        if(showToast) CommonlDialogs.showGeneralMessageToast(context, "Your task force attacked the enemy");

                        // Applied after the log entry is written, and only on a non-shield
                        // success.
                        applyAttackResults(context, attack);
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // On a failed request the sent units are only released from activity,
                        // clamped at zero. No units are lost and no rewards are added.
                        Log.e("ACTIVITIES_MANAGER", "Attack failed! " + error.getMessage());
                        Toast.makeText(context, "Attack failed!", Toast.LENGTH_LONG).show();

                        for(Map.Entry<String, Long> attackUnitEntry: units.entrySet()){
                            ArmyUnit ownUnit = ArmyManager.army.getArmyUnits().get(attackUnitEntry.getKey());

                            // Clamping keeps the in-activity count from going negative when it was
                            // already lower than the amount sent.
                            int inactivity = (int) (ownUnit.getInActivity() - attackUnitEntry.getValue());
                            if(inactivity < 0) inactivity = 0;
                            ownUnit.setInActivity(inactivity);
                        }

                        ArmyManager.saveArmyOnLocal(context);
                    }
                });
    }

    /**
     * Builds a scripted battle result locally for tutorial stages 1 to 3, without a server call,
     * then logs it and applies it like a real result. Stage 1 gives 1500 gold and 750 power; other
     * stages give 5100 and 2550. Every stage gives 3 crystals. The stage's tutorial flag is set
     * and saved before logging.
     */
    private static void applyTutorialMissionAttack(android.app.Activity context, Activity activity, Attack attack, long TRAVEL_TIME, int stage) {
        final AttackResult attackResult = new AttackResult();
        attackResult.setCrystalsAttackerEarned(3);
        attackResult.setGoldAttackerEarned(stage == 1 ? 1500 : 5100);
        attackResult.setPowerAttackerEarned(stage == 1 ? 750 : 2550);

        long total = 0l;
        Map<String, Long> attackerUnitLost = null;
        Map<String, Long> enemyUnitLost = null;
        long requiredTotal = 0l;

        if(stage == 1){
            // Stage 1 has fixed losses and leaves both total and requiredTotal at 0, so total >
            // requiredTotal is false and the result is "LOST". Stages other than 1 to 3 leave both
            // loss maps null.
            attackerUnitLost = new HashMap<String, Long>(){{put("Stryker", 2l);}};
            enemyUnitLost = new HashMap<String, Long>(){{put("Stryker", 5l);}};
        }else if(stage == 2 || stage == 3){
            // The attacker loses half of each unit type sent, using integer division, so 5 units
            // sent means 2 lost.
            attackerUnitLost = new HashMap<String, Long>(){{
                for(Map.Entry<String, Long> entry: attack.getUnits().entrySet()){
                    put(entry.getKey(), (entry.getValue()/2));
                }
            }};

            // Sums amount × damage over the units sent. For example, 4 units with damage 3 give
            // 12, which beats the requiredTotal of 10. Each unit name must exist in
            // unitsInformation.
            for(Map.Entry<String, Long> attackUnitEntry: attack.getUnits().entrySet()){
                long unitTotal = attackUnitEntry.getValue() * ColonyGameModel.getInstance().unitsInformation.get(attackUnitEntry.getKey()).getDamage();
                total += unitTotal;

            }

            enemyUnitLost = new HashMap<String, Long>(){{put("Stryker", 5l); put("Python", 1l);}};
            requiredTotal = 10l;
        }

        // All stat percentages are fixed at 100 for the scripted result.
        attackResult.setAttackerTotalArmorPrecnetage(100);
        attackResult.setAttackerTotalDamagePrecnetage(100);
        attackResult.setAttackerTotalManuerabilityPrecnetage(100);
        attackResult.setEnemyTotalArmorPrecnetage(100);
        attackResult.setEnemyTotalDamagePrecnetage(100);
        attackResult.setEnemyTotalManuerabilityPrecnetage(100);
        attackResult.setResult(total > requiredTotal ? "WON" : "LOST");
        attackResult.setEnemyUnits(enemyUnitLost);
        // The same map serves as both the enemy's units and the enemy's losses.
        attackResult.setEnemyUnitsLost(enemyUnitLost);
        attackResult.setAttackerUnitsLost(attackerUnitLost);

        attack.setAttackResult(attackResult);
        attack.setAttackerId(ArmyManager.army.getId());
        attack.setAttackerName(ArmyManager.army.getName());

        if(stage == 1)
            TutorialManager.setTutorialValue("ATTACK_ENEMY_PIRATES_1", true);
        else if (stage == 2)
            TutorialManager.setTutorialValue("ATTACK_ENEMY_PIRATES_2", true);
        else if (stage == 3)
            TutorialManager.setTutorialValue("ATTACK_ENEMY_PIRATES_3", true);

        TutorialManager.saveOnLocal(context);

        // The log entry always reads as a won level 1 pirates battle with the success image,
        // whatever result was computed above.
        WarLogManager.addGeneralLog(new Event(String.format("Your task force attacked the level 1 pirates"), String.format("Battle won!"), activity.getStartTime() + 2 * TRAVEL_TIME,
                ImageUtils.getImageByName(ArmyConstants.ATTACK_SUCCESS), ArmyManager.army.getId(), ArmyManager.army.getName(), true, attack), context);

        applyAttackResults(context, attack);
    }

    /**
     * Adds the earned gold to resources, power to power, crystals to black coins, and trophies to
     * trophies. It then releases the sent units from activity and subtracts the attacker's losses,
     * clamping both at zero, and saves the army. Example: amount 10 and in-activity 10, with 10
     * sent and 4 lost, ends with in-activity 0 and amount 6.
     */
    private static void applyAttackResults(android.app.Activity context, Attack attack) {
        AttackResult attackResult = attack.getAttackResult();

        ArmyManager.army.setResources(ArmyManager.army.getResources() + attackResult.getGoldAttackerEarned());
        ArmyManager.army.setPower(ArmyManager.army.getPower() + attackResult.getPowerAttackerEarned());
        ArmyManager.army.setBlackCoins(ArmyManager.army.getBlackCoins() + attackResult.getCrystalsAttackerEarned());
        ArmyManager.army.setTrophies(ArmyManager.army.getTrophies() + attackResult.getTrophiesAttackerEarned());

        if(attack.getUnits() != null && attack.getUnits().size() > 0)
            for(Map.Entry<String, Long> attackUnitEntry: attack.getUnits().entrySet()){
                // Each unit name in the attack must exist in the army's unit map, or this throws a
                // NullPointerException.
                ArmyUnit ownUnit = ArmyManager.army.getArmyUnits().get(attackUnitEntry.getKey());

                int inactivity = (int) (ownUnit.getInActivity() - attackUnitEntry.getValue());
                if(inactivity < 0) inactivity = 0;
                ownUnit.setInActivity(inactivity);
            }

        if(attackResult.getAttackerUnitsLost() != null && attackResult.getAttackerUnitsLost().size() > 0)
            for(Map.Entry<String, Long> attackUnitEntry: attackResult.getAttackerUnitsLost().entrySet()){
                ArmyUnit ownUnit = ArmyManager.army.getArmyUnits().get(attackUnitEntry.getKey());

                // Losses larger than the owned amount leave the amount at 0 rather than a negative
                // value.
                int amount = (int) (ownUnit.getAmount() - attackUnitEntry.getValue());
                if(amount < 0) amount = 0;
                ownUnit.setAmount(amount);
            }

        ArmyManager.saveArmyOnLocal(context);
    }

    /**
     * Returns true when any stored activity uses the commander squad. The list must be initialized
     * first.
     */
    public static boolean isCommanderSquadBusy(){
        for(Activity activity: activities)
            if(activity.isWithCommanderSquad())
                return true;

        return false;
    }

    /**
     * Returns 5 seconds for "Mission" locations and 30 seconds otherwise, including when the
     * activity has no map location.
     */
    public static long getTravelTime(Activity activity){
        if(activity.getMapLocation() == null) return TRAVEL_TIME;

        if(activity.getMapLocation().getArmyName() != null && activity.getMapLocation().getArmyName().equals("Mission"))
            return TRAVEL_TIME_TUTORIAL;

        return TRAVEL_TIME;
    }

    /**
     * Follows the same pattern as reinforceOutpost: it uses the cached outpost or fetches and
     * caches it, then applies the reinforcement. This version is tied to a specific attack through
     * attack.getId().
     */
    public static void reinforceOutpostAttack(final android.app.Activity context, Activity activity, final MapLocation mapLocation, String outpostId, Attack attack,
                                              final List<ArmyUnitAmount> totalUnitsForAttack, boolean areas, final boolean showToast) {
        final Outpost outpost = OutpostManager.getOutposts().get(outpostId);

        if(outpost == null){
            RemoteService.getInstance().getOutpostServiceApi().getOutpost(ArmyManager.army.getAccessToken(), mapLocation.getOutpostId(), new Callback<Outpost>() {
                @Override
                public void success(Outpost outpost, Response response) {
                    OutpostManager.persistOutpostOnMemory(outpost, false);

                    applyReinforceOutpostAttack(context, mapLocation, attack, totalUnitsForAttack, showToast, outpost);
                }

                @Override
                public void failure(RetrofitError error) {
                    Toast.makeText(context, "Error reinforcing outpost attack!... Please try again", Toast.LENGTH_LONG).show();
                }
            });
        }else{
            applyReinforceOutpostAttack(context, mapLocation, attack, totalUnitsForAttack, showToast, outpost);
        }
    }

    /**
     * Sends the unit map to the outpost's attack identified by attack.getId(). On success the
     * units are taken out of both the in-activity count and the amount, and the army is saved. The
     * message is shown right after the request is enqueued.
     */
    private static void applyReinforceOutpostAttack(final android.app.Activity context, MapLocation mapLocation, Attack attack, final List<ArmyUnitAmount> totalUnitsForAttack, boolean showToast, Outpost outpost) {
        long total = 0;

        Map<String, Integer> units = new HashMap<>();
        for(ArmyUnitAmount armyUnitAmount: totalUnitsForAttack){
            // A repeated unit name keeps only its last amount in the map, while the total still
            // adds every entry.
            units.put(armyUnitAmount.getName(), (int) armyUnitAmount.getAmount());
            total += armyUnitAmount.getAmount();
        }
        OutpostReinforcement outpostReinforcement = new OutpostReinforcement(units);
        RemoteService.getInstance().getOutpostServiceApi().reinforceAttack(ArmyManager.army.getAccessToken(), outpost.getId(), attack.getId(), outpostReinforcement, new Callback<Outpost>() {
            @Override
            public void success(Outpost outpost, Response response) {
                OutpostManager.persistOutpostOnMemory(outpost, true);

                for(ArmyUnitAmount armyUnitAmount: totalUnitsForAttack){
                    ArmyUnit armyUnit = ArmyManager.army.getArmyUnits().get(armyUnitAmount.getName());
                    armyUnit.setInActivity((int) (armyUnit.getInActivity() - armyUnitAmount.getAmount()));
                    armyUnit.setAmount((int) (armyUnit.getAmount() - armyUnitAmount.getAmount()));
                }

                ArmyManager.saveArmyOnLocal(context);
            }

            @Override
            public void failure(RetrofitError error) {
                Toast.makeText(context, "Failed to reinforce outpost attack!", Toast.LENGTH_LONG).show();
            }
        });

        if(showToast)
            CommonlDialogs.showGeneralMessageToast(context, String.format("Reinforcing attack on outpost %s with %s units", mapLocation.getOutpostName(), total));
    }

    /**
     * Does nothing at all unless the activity's properties contain "SHIP_AMOUNT". Otherwise it
     * resolves the outpost from the cache or the server and credits the shipped amount to the army
     * locally.
     */
    public static void shipOutpostResources(final android.app.Activity context, Activity activity, final MapLocation mapLocation, String outpostId, Attack attack, List<ArmyUnitAmount> totalUnitsForAttack, boolean areas, final boolean showToast) {
        if(activity.getProperties() != null && activity.getProperties().containsKey("SHIP_AMOUNT")){
            final Outpost outpost = OutpostManager.getOutposts().get(outpostId);

            if(outpost == null){
                RemoteService.getInstance().getOutpostServiceApi().getOutpost(ArmyManager.army.getAccessToken(), mapLocation.getOutpostId(), new Callback<Outpost>() {
                    @Override
                    public void success(Outpost outpost, Response response) {
                        OutpostManager.persistOutpostOnMemory(outpost, false);

                        applyShipOutpostResources(context, activity, showToast, outpost);
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        Toast.makeText(context, "Error shipping resources!... Please try again", Toast.LENGTH_LONG).show();
                    }
                });
            }else{
                applyShipOutpostResources(context, activity, showToast, outpost);
            }
        }
    }

    private static void applyShipOutpostResources(android.app.Activity context, Activity activity, boolean showToast, Outpost outpost) {
        // The property must hold an integer string; anything else makes Integer.parseInt throw
        // NumberFormatException.
        int shipAmount = Integer.parseInt(activity.getProperties().get("SHIP_AMOUNT"));

        updateArmyResources(context, outpost, shipAmount);

        if(showToast)
            CommonlDialogs.showGeneralMessageToast(context, String.format("%s %s shipped from outpost: %s", shipAmount, OutpostManager.getResourceTypeByOutpostType(outpost.getOutpostType()).name().toLowerCase(), outpost.getName()));
    }

    /**
     * Maps the outpost's type to a resource and adds the amount to the matching army field: gold
     * to resources, power to power, oil to oil. Any other resource type adds nothing, though the
     * army is still saved. A null resource type would make the switch throw.
     */
    private static void updateArmyResources(android.app.Activity context, Outpost outpost, long shipAmount) {
        ColonyGameModel.ResourceType resourceType = OutpostManager.getResourceTypeByOutpostType(outpost.getOutpostType());

        switch(resourceType){
            case GOLD:
                ArmyManager.army.setResources(ArmyManager.army.getResources() + shipAmount);
                break;
            case POWER:
                ArmyManager.army.setPower(ArmyManager.army.getPower() + shipAmount);
                break;
            case OIL:
                ArmyManager.army.setOil(ArmyManager.army.getOil() + shipAmount);
                break;
            default:
                break;
        }

        ArmyManager.saveArmyOnLocal(context);
    }
}
