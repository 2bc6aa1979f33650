package com.brivofen.gota.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brivofen.gota.vo.client.Event;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Holds up to LOG_MAX_SIZE events in a static list. The list is stored as JSON under "warLog" in
 * the "appLocal" preferences file.
 */
public class WarLogManager {
    public static List<Event> warLog;
    public static final int LOG_MAX_SIZE = 100;

    /**
     * Add a log event; currently does nothing
     *
     * @param event - the event
     * @param context - the application context
     */

    public static void addLog(Event event, Context context) {
    }


    /**
     * Initialize the War Log locally
     *
     * @param context - the application context
     * @param reset - when true, start with an empty log
     */
    public static void init(Context context, Boolean reset) {
        //Load or create the list of events
        loadWarLogFromLocal(context);
        // A reset empties only the in-memory list. The stored log remains until the next save.
        if ((warLog == null) || (reset)) {
            warLog = new ArrayList<Event>();
        }
    }

    /**
     * Add a general log event, sort the log and save it locally
     *
     * @param event - the event
     * @param context - the application context
     */
    public static void addGeneralLog(Event event, Context context) {
        //If already reached the max size, remove the last log element
        if (warLog.size() >= LOG_MAX_SIZE) {
            // init must have run first, because warLog must not be null. When the list is full,
            // the entry last in sort order is dropped before adding, so 100 entries become 99 and
            // then 100 again.
            warLog.remove(warLog.size()-1);
        }

        //Add the log
        warLog.add(event);
        // Sorting after every add keeps the list in Event's compareTo order. That order decides
        // which entry is dropped next.
        Collections.sort(warLog);

        //Save the log
        saveWarLogOnLocal(context);
    }


    /**
     * Load the locally saved war log
     *
     * @param context - the application context
     * @return - returns the list from the local storage
     */

    public static List<Event> loadWarLogFromLocal(Context context) {
        SharedPreferences warLogPref = context.getSharedPreferences("appLocal", Context.MODE_PRIVATE);
        warLog = create(warLogPref.getString("warLog",null));
        return warLog;
    }

    /**
     * Save the war log on the local storage
     *
     * @param context - the applicaiton context
     */

    public static void saveWarLogOnLocal(Context context) {
        try {
            //Save the war log on the local storage
            SharedPreferences warLogPref = context.getSharedPreferences("appLocal", Context.MODE_PRIVATE);
            SharedPreferences.Editor prefEditor = warLogPref.edit();
            prefEditor.putString("warLog", serialize());
            prefEditor.commit();
        } catch (Exception ex) {
            Log.i("WAR_LOG_MANAGER", "Create war log on local failed!" + ex.getMessage());
        }
    }


    /**
     * Gets the current unread log
     *
     * @param context - the application context
     * @return - thenumber of unread log
     */
    public static int getUnreadCount(Context context) {
        //Prepare the unread messages count
        int unreadCount = 0;

        //If no log exists - return 0
        if ((warLog == null) || (warLog.size() == 0)) {
            // The in-memory list is checked before reloading. An empty list returns 0 without
            // reading storage.
            return unreadCount;
        }

        //Load the log from the local storage
        loadWarLogFromLocal(context);

        //Move on the entire warlog and count the number of unread events
        for (Event event:warLog) {
            // The list was just reloaded from storage, so in-memory changes that were not saved
            // are not counted.
            if (!event.isRead()) {
                unreadCount++;
            }
        }

        //Return the current number of unread messages
        return unreadCount;
    }


    /**
     * Mark one event as read on the local storage
     *
     * @param context - the application context
     * @param event - the event to mark as read
     */
    public static void markRead(Context context, Event event) {
        //Mark the event as read
        for (Event item:warLog) {
            // Events are matched by hashCode, so only the first event with an equal hash is
            // marked. Storage is written only when a match is found.
            if (item.hashCode() == event.hashCode()) {
                item.setRead(true);
                saveWarLogOnLocal(context);
                break;
            }
        }

    }



    public static String serialize() {
        return (new Gson()).toJson(warLog);
    }

    public static List<Event> create(String jsonFile){
        if (jsonFile==null){
            return null;
        }
        Type type = new TypeToken<List<Event>>(){}.getType();
        return (new Gson()).fromJson(jsonFile,type);
    }
}
