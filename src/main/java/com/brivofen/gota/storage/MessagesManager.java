package com.brivofen.gota.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.brivofen.gota.vo.server.MessageCount;
import com.google.gson.Gson;

/**
 * Chat routing between screens, and the stored count of read messages.
 * <p>
 * The routing fields are set by the screen that opens a chat and read by the chat screens: toId
 * and to name the recipient (an army or a clan), isClan tells which, and the from/to flags tell
 * ChatRoomActivity where the user came from and which tab to open.
 * <p>
 * The message count is kept in memory and stored as JSON under "messagesCount" in the "appLocal"
 * preferences file. Its lastUpdate is sent to the server to ask how many messages arrived since.
 */
public class MessagesManager {

    /**
     * The public chat rooms; a room's name is its id on the server.
     */
    public enum MESSAGE_TARGET {
        GETTING_STARTED,
        TIPS_AND_TRICKS,
        GENERAL
    }

    public static String toId;
    public static String to;
    public static boolean isClan;
    public static boolean fromMessages;
    public static boolean toMessages;
    public static boolean fromClan;
    public static boolean fromOutpost;

    private static MessageCount messagesCount;

    /**
     * Load the stored message count
     *
     * @param context - the application context
     * @param reset - when true, start from a count of 0 that was never updated
     */
    public static void init(Context context, Boolean reset) {
        loadMessagesCountFromLocal(context);
        // As with the war log, a reset replaces only the in-memory count; storage keeps the old
        // one until the next setMessagesCount.
        if ((messagesCount == null) || (reset != null && reset)) {
            messagesCount = newMessagesCount();
        }
    }

    /**
     * The current message count, never null: before init or without a stored count, a count of 0
     * with lastUpdate 0 is returned.
     */
    public static MessageCount getMessagesCount() {
        if (messagesCount == null) {
            messagesCount = newMessagesCount();
        }
        return messagesCount;
    }

    /**
     * Replace the message count and store it
     *
     * @param messageCount - the new count; null is ignored
     * @param context - the application context
     */
    public static void setMessagesCount(MessageCount messageCount, Context context) {
        if (messageCount == null) {
            return;
        }
        messagesCount = messageCount;
        saveMessagesCountOnLocal(context);
    }

    private static MessageCount loadMessagesCountFromLocal(Context context) {
        try {
            SharedPreferences preferences = context.getSharedPreferences(SharedPreferencesManager.APP_LOCAL, Context.MODE_PRIVATE);
            String json = preferences.getString(SharedPreferencesManager.MESSAGES_COUNT, null);
            if (json != null) {
                messagesCount = (new Gson()).fromJson(json, MessageCount.class);
            }
        } catch (Exception ex) {
            Log.i("MESSAGES_MANAGER", "Load messages count failed!" + ex.getMessage());
        }
        return messagesCount;
    }

    private static void saveMessagesCountOnLocal(Context context) {
        if (context == null) {
            return;
        }
        try {
            SharedPreferences preferences = context.getSharedPreferences(SharedPreferencesManager.APP_LOCAL, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(SharedPreferencesManager.MESSAGES_COUNT, (new Gson()).toJson(messagesCount));
            editor.commit();
        } catch (Exception ex) {
            Log.i("MESSAGES_MANAGER", "Save messages count failed!" + ex.getMessage());
        }
    }

    private static MessageCount newMessagesCount() {
        return new MessageCount(0L, 0L);
    }
}
