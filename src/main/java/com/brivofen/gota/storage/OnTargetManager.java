package com.brivofen.gota.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.brivofen.gota.vo.server.ArmyItem;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * The army the player has put on target. Screens treat the first entry of armyItems as the
 * target; setArmy keeps exactly one entry. The list is stored as JSON under "onTarget" in the
 * "appLocal" preferences file.
 */
public class OnTargetManager {

    public static List<ArmyItem> armyItems;

    /**
     * Load the stored target
     *
     * @param context - the application context
     * @param reset - when true, start with no target
     */
    public static void init(Context context, Boolean reset) {
        loadOnTargetFromLocal(context);
        // A reset empties only the in-memory list; the stored target stays until the next save.
        if ((armyItems == null) || (reset != null && reset)) {
            armyItems = new ArrayList<ArmyItem>();
        }
    }

    /**
     * Put an army on target, replacing the previous one, and store it
     *
     * @param armyItem - the army to target
     * @param context - the application context
     */
    public static void setArmy(ArmyItem armyItem, Context context) {
        armyItems = new ArrayList<ArmyItem>();
        if (armyItem != null) {
            armyItems.add(armyItem);
        }
        saveOnTargetOnLocal(context);
    }

    private static void loadOnTargetFromLocal(Context context) {
        try {
            SharedPreferences preferences = context.getSharedPreferences(SharedPreferencesManager.APP_LOCAL, Context.MODE_PRIVATE);
            String json = preferences.getString(SharedPreferencesManager.ON_TARGET, null);
            if (json == null) {
                armyItems = null;
                return;
            }
            Type type = new TypeToken<List<ArmyItem>>(){}.getType();
            armyItems = (new Gson()).fromJson(json, type);
        } catch (Exception ex) {
            Log.i("ON_TARGET_MANAGER", "Load on target failed!" + ex.getMessage());
            armyItems = null;
        }
    }

    private static void saveOnTargetOnLocal(Context context) {
        if (context == null) {
            return;
        }
        try {
            SharedPreferences preferences = context.getSharedPreferences(SharedPreferencesManager.APP_LOCAL, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(SharedPreferencesManager.ON_TARGET, (new Gson()).toJson(armyItems));
            editor.commit();
        } catch (Exception ex) {
            Log.i("ON_TARGET_MANAGER", "Save on target failed!" + ex.getMessage());
        }
    }
}
