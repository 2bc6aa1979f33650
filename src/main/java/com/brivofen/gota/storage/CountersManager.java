/*
 * Keeps the player's running counters and the map of in-progress build counters in static fields,
 * mirroring them in the private SharedPreferences file "appLocal". init reads every value from
 * that file into memory. Each long save method sets its static field first and then writes it
 * back. Build counters are edited in memory through putBuildCounter and deleteBuildCounter, and
 * reach storage only when saveCountersOnLocal serializes the whole map to JSON with Gson. The two
 * query methods read that in-memory map and filter by each counter's type string.
 */
package com.brivofen.gota.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brivofen.gota.vo.client.BuildCounter;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CountersManager {

    /**
     * Type strings compared with BuildCounter.getType(). ATTACK's value is "ENEMY", so a counter
     * matches ATTACK only when its type is "ENEMY".
     */
    public static final String RESEARCH = "RESEARCH";
    public static final String PRODUCTION = "PRODUCTION";
    public static final String DEFENCE = "DEFENCE";
    public static final String ATTACK = "ENEMY";
    public static final String OUTPOST = "OUTPOST";
    public static final String RESEARCH_OUTPOST = "RESEARCH_OUTPOST";
    public static final String ACTIVITY = "ACTIVITY";
    public static final String UNITS = "UNITS";

    /**
     * In-memory copies of the long values stored under the keys used in the load and save methods;
     * they stay 0 until init or a load method runs.
     */
    public static long resourcesCounter = 0;
    public static long powerCounter = 0;
    public static long crystalsCounter = 0;
    public static long oilCounter = 0;
    public static long actionsCounter = 0;

    /**
     * Maps each BuildCounter's name to that counter. It is null until stored JSON is loaded or
     * putBuildCounter first runs, and a load with nothing stored sets it back to null.
     */
    public static Map<String, BuildCounter> buildCounters;

    /**
     * Must run before the counters are read, since the static fields start at their defaults. Each
     * call re-reads storage and overwrites any unsaved in-memory changes.
     */
    public static void init(Context context) {
        loadCountersFromLocal(context);
        loadResourcesCounterFromLocal(context);
        loadPowerCounterFromLocal(context);
        loadOilCounterFromLocal(context);
        loadCrystalsCounterFromLocal(context);
        loadActionsCounterFromLocal(context);
    }

    /**
     * Replaces the whole map with what create parses from the "counters" string; a missing key
     * yields null.
     */
    public static Map<String, BuildCounter> loadCountersFromLocal(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("appLocal", context.MODE_PRIVATE);
        buildCounters = CountersManager.create(sharedPreferences.getString("counters", null));
        return buildCounters;
    }

    /**
     * commit blocks until the write finishes. Its boolean result is not checked; only exceptions
     * are caught and logged.
     */
    public static void saveCountersOnLocal(Context context) {
        try {
            SharedPreferences.Editor editor = context.getSharedPreferences("appLocal", context.MODE_PRIVATE).edit();
            editor.putString("counters", CountersManager.serialize());
            editor.commit();
        } catch (Exception e) {
            Log.i("COUNTERS_MANAGER", "Create counters on local failed!" + e.getMessage());
        }
    }

    /**
     * Gson turns a null map into the text "null", which create later parses back to null.
     */
    public static String serialize() {
        Gson gson = new Gson();
        return gson.toJson(buildCounters);
    }

    /**
     * A null input returns null without parsing. The TypeToken keeps the generic types, so values
     * come back as BuildCounter objects rather than generic maps.
     */
    public static Map<String, BuildCounter> create(String buildCountersDetails) {
        if (buildCountersDetails == null) {
            return null;
        }
        Gson gson = new Gson();
        Type type = new TypeToken<Map<String, BuildCounter>>() {}.getType();
        return gson.fromJson(buildCountersDetails, type);
    }

    /**
     * Each loader reads one long with 0 as default, so with nothing stored every counter starts at
     * 0. The key must match the one used by the matching save method; the actions counter uses
     * "actionCounters".
     */
    public static long loadResourcesCounterFromLocal(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("appLocal", context.MODE_PRIVATE);
        resourcesCounter = sharedPreferences.getLong("resourcesCounters", 0l);
        return resourcesCounter;
    }

    public static long loadPowerCounterFromLocal(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("appLocal", context.MODE_PRIVATE);
        powerCounter = sharedPreferences.getLong("powerCounters", 0l);
        return powerCounter;
    }

    public static long loadOilCounterFromLocal(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("appLocal", context.MODE_PRIVATE);
        oilCounter = sharedPreferences.getLong("oilCounters", 0l);
        return oilCounter;
    }

    public static long loadCrystalsCounterFromLocal(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("appLocal", context.MODE_PRIVATE);
        crystalsCounter = sharedPreferences.getLong("crystalsCounters", 0l);
        return crystalsCounter;
    }

    public static long loadActionsCounterFromLocal(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("appLocal", context.MODE_PRIVATE);
        actionsCounter = sharedPreferences.getLong("actionCounters", 0l);
        return actionsCounter;
    }

    /**
     * The field is set before the write, so memory holds the new value even if storing fails; a
     * failure is only logged.
     */
    public static void saveResourcesCounterOnLocal(Context context, long counter) {
        resourcesCounter = counter;
        try {
            SharedPreferences.Editor editor = context.getSharedPreferences("appLocal", context.MODE_PRIVATE).edit();
            editor.putLong("resourcesCounters", resourcesCounter);
            editor.commit();
        } catch (Exception e) {
            Log.i("COUNTERS_MANAGER", "Create resources counter on local failed!" + e.getMessage());
        }
    }

    public static void savePowerCounterOnLocal(Context context, long counter) {
        powerCounter = counter;
        try {
            SharedPreferences.Editor editor = context.getSharedPreferences("appLocal", context.MODE_PRIVATE).edit();
            editor.putLong("powerCounters", powerCounter);
            editor.commit();
        } catch (Exception e) {
            Log.i("COUNTERS_MANAGER", "Create power counter on local failed!" + e.getMessage());
        }
    }

    public static void saveOilCounterOnLocal(Context context, long counter) {
        oilCounter = counter;
        try {
            SharedPreferences.Editor editor = context.getSharedPreferences("appLocal", context.MODE_PRIVATE).edit();
            editor.putLong("oilCounters", oilCounter);
            editor.commit();
        } catch (Exception e) {
            Log.i("COUNTERS_MANAGER", "Create resources counter on local failed!" + e.getMessage());
        }
    }

    public static void saveCrystalsCounterOnLocal(Context context, long counter) {
        crystalsCounter = counter;
        try {
            SharedPreferences.Editor editor = context.getSharedPreferences("appLocal", context.MODE_PRIVATE).edit();
            editor.putLong("crystalsCounters", crystalsCounter);
            editor.commit();
        } catch (Exception e) {
            Log.i("COUNTERS_MANAGER", "Create resources counter on local failed!" + e.getMessage());
        }
    }

    public static void saveActionsCounterOnLocal(Context context, long counter) {
        actionsCounter = counter;
        try {
            SharedPreferences.Editor editor = context.getSharedPreferences("appLocal", context.MODE_PRIVATE).edit();
            editor.putLong("actionCounters", actionsCounter);
            editor.commit();
        } catch (Exception e) {
            Log.i("COUNTERS_MANAGER", "Create resources counter on local failed!" + e.getMessage());
        }
    }

    /**
     * Creates the map on first use. The name is the key, so a counter with an existing name
     * replaces the old one. Nothing is persisted until saveCountersOnLocal runs.
     */
    public static void putBuildCounter(BuildCounter buildCounter) {
        if (buildCounters == null) {
            buildCounters = new HashMap<>();
        }
        buildCounters.put(buildCounter.getName(), buildCounter);
    }

    /**
     * Requires buildCounters to exist, that is, after a load found stored data or after
     * putBuildCounter ran. Removing a name that is not present changes nothing.
     */
    public static void deleteBuildCounter(BuildCounter buildCounter) {
        buildCounters.remove(buildCounter.getName());
    }

    /**
     * Sums getBuildAmount over counters whose type equals progressType, but only for PRODUCTION,
     * DEFENCE, ATTACK and RESEARCH; any other type, such as OUTPOST, gives 0. Example: PRODUCTION
     * counters of 3 and 2 plus a DEFENCE counter of 4 give 5 for PRODUCTION.
     */
    public static long getCountInProgress(String progressType) {
        if (buildCounters == null) {
            return 0;
        }
        long count = 0;
        for (BuildCounter buildCounter : buildCounters.values()) {
            if (progressType.equals(PRODUCTION) && buildCounter.getType().equals(PRODUCTION)) {
                count += buildCounter.getBuildAmount();
            } else if (progressType.equals(DEFENCE) && buildCounter.getType().equals(DEFENCE)) {
                count += buildCounter.getBuildAmount();
            } else if (progressType.equals(ATTACK) && buildCounter.getType().equals(ATTACK)) {
                count += buildCounter.getBuildAmount();
            } else if (progressType.equals(RESEARCH) && buildCounter.getType().equals(RESEARCH)) {
                count += buildCounter.getBuildAmount();
            }
        }
        return count;
    }

    /**
     * Matches any type string, including OUTPOST and the other types getCountInProgress ignores; a
     * null map gives an empty list. The list order follows HashMap iteration, which is
     * unspecified.
     */
    public static List<BuildCounter> getBuildCountersInProgress(String type) {
        if (buildCounters == null) {
            return new ArrayList<>();
        }
        List<BuildCounter> buildCounterList = new ArrayList<>();
        for (BuildCounter buildCounter : buildCounters.values()) {
            if (buildCounter.getType().equals(type)) {
                buildCounterList.add(buildCounter);
            }
        }
        return buildCounterList;
    }

}
