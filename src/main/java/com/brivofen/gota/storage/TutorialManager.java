/*
 * Keeps a static map from tutorial key to a seen flag and stores it as JSON under the key
 * "tutorial" in the "tutorial" SharedPreferences file. init calls loadFromLocal, which hands the
 * stored string to create for Gson parsing. If nothing is stored, init seeds a map with every
 * seeded key set to false and writes it back through saveOnLocal, which uses serialize.
 * getTutorialValue and setTutorialValue work only on the in-memory map, so a change is kept across
 * restarts only after a later saveOnLocal call. The class also holds public static step counters
 * and flags that other classes share.
 */
package com.brivofen.gota.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class TutorialManager {
    public static final String WAR_LOG = "WAR_LOG";
    public static final String WAR_LOG_GLOBAL_NEWS = "WAR_LOG_GLOBAL_NEWS";
    public static final String WORLD_MAP_OUTPOSTS_UNLOCKED = "WORLD_MAP_OUTPOSTS_UNLOCKED";
    public static final String RATE_COMPLETED = "RATE_COMPLETED";
    public static final String SCAVENGERS_CAPTAIN_UNLOCKED = "SCAVENGERS_CAPTAIN_UNLOCKED";
    public static final String A_B_CONFIGURATION_EXPLAIN = "A_B_CONFIGURATION_EXPLAIN";
    public static final String COLONY_NAME_GIVEN = "COLONY_NAME_GIVEN";
    public static final String REMOVE_ADS_BOUGHT = "REMOVE_ADS_BOUGHT";
    /**
     * Starts true and is set to false only in init, when a stored map was found. It is separate
     * from the isFirstTime() method, which tests whether the map is null.
     */
    public static Boolean isFirstTime = true;
    public static Boolean isStopTOuchAnimation = false;
    public static final String PRODUCTION="PRODUCTION";
    public static final String TRADE_MARKET="TRADE_MARKET";
    public static final String HQ="HQ";
    public static final String DEFENCE="DEFENCE";
    public static final String DIPLOMACY_COUNTRY_UNLOCKED = "DIPLOMACY_COUNTRY_UNLOCKED";
    public static final String DIPLOMACY_MESSAGES_UNLOCKED = "DIPLOMACY_MESSAGES_UNLOCKED";
    public static final String DIPLOMACY_WARS_UNLOCKED = "DIPLOMACY_WARS_UNLOCKED";
    public static final String OUTPOSTS_VISIT_UNLOCKED = "OUTPOSTS_VISIT_UNLOCKED";
    public static final String ROULLETE_UNLOCKED = "ROULLETE_UNLOCKED";
    public static final String ATTACK_FORCES="ATTACK_FORCES";
    public static final String RND="RND";
    public static final String WAR="WAR";
    public static final String MISSIONS="MISSIONS";
    public static final String WELCOME = "WELCOME";
    public static final String HOME_BASE = "HOME_BASE";
    /**
     * The stored key for this constant is "ENEMY", not "ATTACK", so any saved data and lookups
     * through this constant use "ENEMY".
     */
    public static final String ATTACK = "ENEMY";
    public static final String ATTACK_ENEMY_PIRATES_1 = "ATTACK_ENEMY_PIRATES_1";
    public static final String ATTACK_ENEMY_PIRATES_2 = "ATTACK_ENEMY_PIRATES_2";
    public static final String ATTACK_ENEMY_PIRATES_3 = "ATTACK_ENEMY_PIRATES_3";

    public static final String MISSION_1 = "MISSION_1";
    public static final String MISSION_2 = "MISSION_2";
    public static final String MISSION_3 = "MISSION_3";
    public static final String MISSION_4 = "MISSION_4";
    public static final String MISSION_5 = "MISSION_5";
    public static final String MISSION_6 = "MISSION_6";
    public static final String MISSION_7 = "MISSION_7";
    public static final String MISSION_8 = "MISSION_8";
    public static final String MISSION_9 = "MISSION_9";
    public static final String MISSION_10 = "MISSION_10";
    public static final String MISSION_11 = "MISSION_11";
    public static final String MISSION_12 = "MISSION_12";
    public static final String NATURAL_RESOURCES = "NATURAL_RESOURCES";
    public static final String MISSION_13 = "MISSION_13";
    public static final String DAILY_CLAN_MISSION_CLAIMED = "DAILY_CLAN_MISSION_CLAIMED";
    public static final String WEEKLY_CLAN_MISSION_CLAIMED = "WEEKLY_CLAN_MISSION_CLAIMED";
    public static final String MISSION_14 = "MISSION_14";
    public static final String HOME_BASE_PRODUCTION = "HOME_BASE_PRODUCTION";
    public static final String HOME_BASE_DEFENSE = "HOME_BASE_DEFENSE";
    public static final String HOME_BASE_ATTACK = "HOME_BASE_ATTACK";
    public static final String INTRO = "INTRO";
    public static final String UNITS_FOR_TASK_FORCE="UNITS_FOR_TASK_FORCE";
    public static final String OUTPOSTS_FIRST_MEMBERS = "OUTPOSTS_FIRST_MEMBERS";
    public static final String OUTPOSTS_FIRST_REINFORCE_OUTPOST = "OUTPOSTS_FIRST_REINFORCE_OUTPOST";
    public static final String OUTPOSTS_FIRST_REINFORCE_ATTACK = "OUTPOSTS_FIRST_REINFORCE_ATTACK";
    public static final String OUTPOSTS_FIRST_RESEARCH ="OUTPOSTS_FIRST_RESEARCH";
    public static final String OUTPOSTS_FIRST_TAKEOVER = "OUTPOSTS_FIRST_TAKEOVER";
    public static final String BONUS_AND_FB = "BONUS_AND_FB";
    public static final String FIRST_EXPLORE = "FIRST_EXPLORE";
    public static final String LEVEL_1_NOMADS_PIRATES_DEFEATED = "LEVEL_1_NOMADS_PIRATES_DEFEATED";

    /**
     * Starts at 0 and is never changed inside this class; any progress is kept by callers and is
     * not saved with the map.
     */
    public static int onBoardingStep=0;

    /**
     * Stays null until loadFromLocal finds stored JSON or init seeds it. While it is null,
     * getTutorialValue returns false and setTutorialValue does nothing.
     */
    private static Map<String, Boolean> tutorialMap;

    public static int firstTimerStep=0;

    /**
     * Initialize the local manager
     *
     * @param context - the application context
     */

    public static void init(Context context) {
        //Try to load the tutorial map from the local storage
        loadFromLocal(context);

        //If null - create the first map ever
        if (tutorialMap == null) {
            // This is the first-run branch, and 22 keys are seeded as false. Keys not seeded here,
            // such as the MISSION_ and unlock keys, are absent, and getTutorialValue also reports
            // them as false.
            tutorialMap = new HashMap<String, Boolean>();
            tutorialMap.put(WELCOME,false);
            tutorialMap.put(HOME_BASE,false);
            tutorialMap.put(HOME_BASE_PRODUCTION,false);
            tutorialMap.put(HOME_BASE_DEFENSE,false);
            tutorialMap.put(HOME_BASE_ATTACK,false);
            tutorialMap.put(HQ,false);
            tutorialMap.put(PRODUCTION,false);
            tutorialMap.put(DEFENCE,false);
            tutorialMap.put(ATTACK_FORCES,false);
            tutorialMap.put(NATURAL_RESOURCES,false);
            tutorialMap.put(RND,false);
            tutorialMap.put(TRADE_MARKET,false);
            tutorialMap.put(WAR,false);
            tutorialMap.put(MISSIONS,false);
            tutorialMap.put(ATTACK,false);
            tutorialMap.put(INTRO,false);
            tutorialMap.put(BONUS_AND_FB,false);
            tutorialMap.put(ATTACK_ENEMY_PIRATES_1, false);
            tutorialMap.put(ATTACK_ENEMY_PIRATES_2, false);
            tutorialMap.put(ATTACK_ENEMY_PIRATES_3, false);
            tutorialMap.put(FIRST_EXPLORE,false);
            tutorialMap.put(LEVEL_1_NOMADS_PIRATES_DEFEATED,false);
            //Save the data locally
            saveOnLocal(context);
        } else {
            // This is the only place the static field is set to false. On a first run it keeps its
            // starting value of true.
            isFirstTime = false;

        }
    }

    /**
     * Load the system's tutorial map
     *
     * @param context - the application context
     * @return - returns the map from the local storage
     */
    public static Map<String, Boolean> loadFromLocal(Context context) {
        // The file name and the key must match the ones in saveOnLocal, or the saved map would not
        // be found.
        SharedPreferences warLogPref = context.getSharedPreferences("tutorial", Context.MODE_PRIVATE);
        // Assigns the result even when nothing is stored. In that case tutorialMap becomes null
        // again, which discards any map already in memory.
        tutorialMap = create(warLogPref.getString("tutorial", null));
        return tutorialMap;
    }

    /**
     * Save the system's tutorial map to the local storage
     *
     * @param context - the application context
     */
    public static void saveOnLocal(Context context) {

        // Any exception from getting the preferences, serializing or writing is logged and not
        // rethrown. After a failure the in-memory map is unchanged, but the stored copy is not
        // updated.
        try {
            //Save the tutorial map on the local storage
            SharedPreferences warLogPref = context.getSharedPreferences("tutorial", Context.MODE_PRIVATE);
            SharedPreferences.Editor prefEditor = warLogPref.edit();
            prefEditor.putString("tutorial", serialize());
            // commit writes synchronously, and its boolean result is ignored, so a failed write
            // that does not throw goes unnoticed.
            prefEditor.commit();
        } catch (Exception ex) {
            Log.i("TUTORIAL", "Create tutorial on local failed!" + ex.getMessage());
        }
    }

    /**
     * Serializes the tutorial map
     *
     * @return - the serialized tutorial map as JSON
     */
    public static String serialize() {
        //Creates a JSON object from the map and returns it
        return (new Gson()).toJson(tutorialMap);
    }

    /**
     * Creates the tutorial map from its JSON form
     *
     * @param jsonFile - the serialized tutorial map
     * @return - the created tutorial map
     */
    public static Map<String, Boolean> create(String jsonFile) {
        //If sent without JSON return null
        if (jsonFile == null) {
            // A null return tells init that nothing was stored, so init then seeds a fresh map.
            return null;
        }
        //It is a map of <string(name),boolean(seen or not)>
        Type type = new TypeToken<Map<String, Boolean>>() {
        }.getType();

        //Return the created map
        return (new Gson()).fromJson(jsonFile, type);
    }

    /**
     * Once init has run, the map is non-null, so this method returns false even on the first
     * launch. The static isFirstTime field still reads true in that case.
     */
    public static boolean isFirstTime() {
        if (tutorialMap == null) {
            return true;
        }
        return false;
    }

    /**
     * Returns false before init, for any key the map does not contain, and for keys stored as
     * false.
     */
    public static boolean getTutorialValue (String tutorialName) {
        if (tutorialMap == null) {
            return false;
        }
        if (tutorialMap.containsKey(tutorialName)) {
            return tutorialMap.get(tutorialName);
        }
        return false;
    }

    /**
     * Changes the map in memory only. Call saveOnLocal afterwards to persist the change. Before
     * init the call is silently ignored.
     */
    public static void setTutorialValue (String tutorialName, boolean value) {
        if (tutorialMap != null) {
            tutorialMap.put(tutorialName, value);
        }
    }


}
