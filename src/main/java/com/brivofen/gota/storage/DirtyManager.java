package com.brivofen.gota.storage;

/**
 * Flags telling screens that their cached server data is stale. A screen that changes data sets
 * the flags of the screens showing it; a screen that reloads clears its own flag.
 */
public class DirtyManager {

    public static boolean updateRanks = false;
    public static boolean updateCountryRanks = false;
    public static boolean updateClans = false;
    public static boolean updateMyClan = false;
    public static boolean updateProduction = false;
    public static boolean updateAttackForces = false;
    public static boolean updateHq = false;

    /**
     * Marks every cache stale, as after the army was replaced.
     */
    public static void updateAll() {
        updateRanks = true;
        updateCountryRanks = true;
        updateClans = true;
        updateMyClan = true;
        updateProduction = true;
        updateAttackForces = true;
        updateHq = true;
    }
}
