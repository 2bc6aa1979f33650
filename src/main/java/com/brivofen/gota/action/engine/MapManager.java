package com.brivofen.gota.action.engine;

import android.content.Context;

/**
 * Entry point of the map engine. init is called once at start-up and keeps the application
 * context for the engine's later use.
 */
public class MapManager {

    private static Context context;

    /**
     * Keeps the application context, not the given activity, so no activity is leaked.
     *
     * @param context - any context of the application
     */
    public static void init(Context context) {
        MapManager.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }
}
