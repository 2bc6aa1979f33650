package com.brivofen.gota.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.brivofen.gota.services.RemoteService;
import com.brivofen.gota.vo.client.ActionLog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Collects the player's actions (screen and action names with their time) and sends them to the
 * server in batches. The pending log is stored as JSON under "actionsLog" in the "appLocal"
 * preferences file, so entries survive until the server has accepted them. When SEND_SIZE entries
 * are pending and the army has an access token, they are sent; the sent entries are removed only
 * after the server accepted them. At most LOG_MAX_SIZE entries are kept: beyond that the oldest
 * is dropped.
 */
public class ActionsLogManager {

    public static final int SEND_SIZE = 20;
    public static final int LOG_MAX_SIZE = 500;

    private static List<ActionLog> actionsLog;
    private static boolean sending = false;

    /**
     * Add an action to the log, store it, and send the log when enough entries are pending
     *
     * @param actionLog - the action
     * @param context - the application context
     */
    public static synchronized void addActionLog(ActionLog actionLog, Context context) {
        if (actionLog == null) {
            return;
        }
        if (actionsLog == null) {
            loadActionsLogFromLocal(context);
        }

        if (actionsLog.size() >= LOG_MAX_SIZE) {
            actionsLog.remove(0);
        }
        actionsLog.add(actionLog);
        saveActionsLogOnLocal(context);

        if (actionsLog.size() >= SEND_SIZE) {
            sendActionsLog(context);
        }
    }

    /**
     * Sends the pending entries; one request at a time. Entries added while it runs stay for the
     * next one.
     */
    private static void sendActionsLog(Context activityContext) {
        final Context context = activityContext.getApplicationContext() != null ? activityContext.getApplicationContext() : activityContext;
        if (sending || ArmyManager.army == null || ArmyManager.army.getAccessToken() == null) {
            return;
        }

        final List<ActionLog> batch = new ArrayList<ActionLog>(actionsLog);
        sending = true;

        RemoteService.getInstance().getActionLogServiceApi().sendActionsLog(ArmyManager.army.getAccessToken(), batch, new Callback<String>() {
            @Override
            public void success(String result, Response response) {
                synchronized (ActionsLogManager.class) {
                    sending = false;
                    // Remove exactly the entries sent, whatever was added or dropped meanwhile.
                    for (ActionLog sent : batch) {
                        actionsLog.remove(sent);
                    }
                    saveActionsLogOnLocal(context);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                synchronized (ActionsLogManager.class) {
                    sending = false;
                }
                Log.i("ACTIONS_LOG_MANAGER", "Send actions log failed!" + error.getMessage());
            }
        });
    }

    private static void loadActionsLogFromLocal(Context context) {
        actionsLog = null;
        try {
            SharedPreferences preferences = context.getSharedPreferences(SharedPreferencesManager.APP_LOCAL, Context.MODE_PRIVATE);
            String json = preferences.getString(SharedPreferencesManager.ACTIONS_LOG, null);
            if (json != null) {
                Type type = new TypeToken<List<ActionLog>>(){}.getType();
                actionsLog = (new Gson()).fromJson(json, type);
            }
        } catch (Exception ex) {
            Log.i("ACTIONS_LOG_MANAGER", "Load actions log failed!" + ex.getMessage());
        }
        if (actionsLog == null) {
            actionsLog = new ArrayList<ActionLog>();
        }
    }

    private static void saveActionsLogOnLocal(Context context) {
        if (context == null) {
            return;
        }
        try {
            SharedPreferences preferences = context.getSharedPreferences(SharedPreferencesManager.APP_LOCAL, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(SharedPreferencesManager.ACTIONS_LOG, (new Gson()).toJson(actionsLog));
            editor.commit();
        } catch (Exception ex) {
            Log.i("ACTIONS_LOG_MANAGER", "Save actions log failed!" + ex.getMessage());
        }
    }
}
