/*
 * Holds the names of SharedPreferences files and keys, and reads and writes the first-time flag.
 * The flag is stored as the string "true" or "false" under IS_FIRST_TIME, in a private preferences
 * file that has the same name.
 */
package com.brivofen.gota.storage;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesManager {

    public static final String APP_LOCAL = "appLocal";
    public static final String MAP_LOCATIONS = "mapLocations";
    public static final String ARMY = "army";
    public static final String WAR_LOG = "warLog";
    public static final String ON_TARGET = "onTarget";
    public static final String ACTIVITIES = "activities";
    public static final String IN_APP = "inApp";
    public static final String IS_FIRST_TIME = "isFirstTime";
    public static final String MESSAGES_COUNT = "messagesCount";
    public static final String ACTIONS_LOG = "actionsLog";
    public static final String ANTI_CHEAT = "antiCheat";
    public static final String DAILY_REWARDS = "dailyRewards";
    public static final String ACTIONS_COUNTER = "actionCounters";
    public static final String POWER_COUNTER = "powerCounters";
    public static final String COUNTERS = "counters";
    public static final String NOTIFICATIONS = "notifications";
    public static final String LIVE_UPDATE = "liveUpdate";
    public static final String IN_APP_USAGE = "inAppUsage";
    public static final String TUTORIAL = "tutorial";
    public static final String EXPLORE_LOCATIONS = "exploreLocations";
    public static final String RESOURCES_COUNTER = "resourcesCounters";
    public static final String OIL_COUNTER = "oilCounters";
    public static final String CRYSTALS_COUNTER = "crystalsCounters";
    public static final String FILTER_TO_UNITS_AMOUNTS = "filterToUnitsAmounts";

    /**
     * commit writes the value synchronously before the method returns, so a later isFirstTime call
     * sees the new value.
     */
    public static void setFirstTime(Context context, boolean isFirstTimeFlag) {
        SharedPreferences sp = context.getSharedPreferences(IS_FIRST_TIME, Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();
        ed.putString(IS_FIRST_TIME, String.valueOf(isFirstTimeFlag));
        ed.commit();
    }

    /**
     * Boolean.parseBoolean returns false for null, so a flag that was never written reads as
     * false. Only a stored "true", in any letter case, reads as true.
     */
    public static boolean isFirstTime(Context context) {
        SharedPreferences sp = context.getSharedPreferences(IS_FIRST_TIME, Context.MODE_PRIVATE);
        String result = sp.getString(IS_FIRST_TIME, null);
        return Boolean.parseBoolean(result);
    }
}
