package com.brivofen.gota.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.brivofen.gota.vo.server.LiveUpdate;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Remembers the live updates (messages and promotions from the server) already shown, so each is
 * shown once. The list is stored as JSON under "liveUpdate" in the "appLocal" preferences file.
 * Two updates are the same when their JSON forms are equal.
 */
public class LiveUpdateManager {

    private static List<LiveUpdate> liveUpdates;

    /**
     * Load the shown live updates
     *
     * @param context - the application context
     * @param reset - when true, start with none shown
     */
    public static void init(Context context, Boolean reset) {
        loadLiveUpdatesFromLocal(context);
        // A reset empties only the in-memory list; storage keeps the old one until the next add.
        if ((liveUpdates == null) || (reset != null && reset)) {
            liveUpdates = new ArrayList<LiveUpdate>();
        }
    }

    /**
     * Record a live update as shown and store the list
     *
     * @param liveUpdate - the update shown
     * @param context - the application context
     */
    public static void addLiveUpdate(LiveUpdate liveUpdate, Context context) {
        if (liveUpdate == null) {
            return;
        }
        // isContainsLiveUpdate loads the list when init has not run.
        if (isContainsLiveUpdate(context, liveUpdate)) {
            return;
        }
        liveUpdates.add(liveUpdate);
        saveLiveUpdatesOnLocal(context);
    }

    /**
     * Whether the live update was already shown
     *
     * @param context - the application context, used to load the list when init has not run
     * @param liveUpdate - the update to look for
     * @return - true when an equal update was recorded
     */
    public static boolean isContainsLiveUpdate(Context context, LiveUpdate liveUpdate) {
        if (liveUpdate == null) {
            return false;
        }
        if (liveUpdates == null) {
            init(context, false);
        }

        Gson gson = new Gson();
        String json = gson.toJson(liveUpdate);
        for (LiveUpdate item : liveUpdates) {
            if (json.equals(gson.toJson(item))) {
                return true;
            }
        }
        return false;
    }

    private static void loadLiveUpdatesFromLocal(Context context) {
        try {
            SharedPreferences preferences = context.getSharedPreferences(SharedPreferencesManager.APP_LOCAL, Context.MODE_PRIVATE);
            String json = preferences.getString(SharedPreferencesManager.LIVE_UPDATE, null);
            if (json == null) {
                liveUpdates = null;
                return;
            }
            Type type = new TypeToken<List<LiveUpdate>>(){}.getType();
            liveUpdates = (new Gson()).fromJson(json, type);
        } catch (Exception ex) {
            Log.i("LIVE_UPDATE_MANAGER", "Load live updates failed!" + ex.getMessage());
            liveUpdates = null;
        }
    }

    private static void saveLiveUpdatesOnLocal(Context context) {
        try {
            SharedPreferences preferences = context.getSharedPreferences(SharedPreferencesManager.APP_LOCAL, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(SharedPreferencesManager.LIVE_UPDATE, (new Gson()).toJson(liveUpdates));
            editor.commit();
        } catch (Exception ex) {
            Log.i("LIVE_UPDATE_MANAGER", "Save live updates failed!" + ex.getMessage());
        }
    }
}
