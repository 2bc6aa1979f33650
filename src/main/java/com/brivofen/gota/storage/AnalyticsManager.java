/*
 * Wraps Firebase Analytics for the app. It fetches the Firebase instance for an activity, reports
 * the screen being shown, and logs events whose category and item name come from the enums here.
 * Enum constants are sent as their lowercase names, and ITEM_NAME supplies a format template that
 * the caller's parameter is filled into.
 */
package com.brivofen.gota.storage;

import android.app.Activity;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public class AnalyticsManager {
    public enum SCREEN {
        WELCOME_START,
        HOME_BASE,
        HEAD_QUARTERS,
        ATTACK_UNITS,
        DEFENSE,
        PRODUCTION,
        RESOURCES,
        RND,
        MISSIONS,
        ATTACK_CENTER,
        ATTACK_POWER_POINTS,
        ROULETTE,
        WHEEL_OF_FORTUNE,
        RANKS,
        COLONY_RANKS,
        CLAN_RANKS,
        COUNTRY_RANKS,
        WAR_LOG,
        EVENTS,
        CHAT_ROOM,
        MESSAGES,
        ACCOUNT,
        CREATE_CLAN,
        MY_CLAN,
        WARS,
        TRADE_CENTER,
        IN_APP,
        FINANCE,
        CLAN_CHALLENGES,
        FIND,
        OUTPOST_MEMBERS
    }

    public enum ITEM_CATEGORY {
        NEW,
        RETURNING,
        LEVEL_UP,
        INAPP_CLICKED,
        INAPP_COMPLETED,
        INAPP_FAILED,
        OFFER_SHOW,
        OFFER_COMPLETED,
        OFFER_FAILED,
        INAPP_CRYSTALS_SPENT,
        OTHER_CRSYTALS_SPENT,
        TUTORIAL_BEGIN,
        TUTORIAL_COMPLETE,
        TUTORIAL_MISSION,
        EXPLORE_LOCATION,
        MAP_INTEREST,
        FINISH_NOW_REWARDED_AD
    }
    /**
     * Each constant holds a String.format template with one %s. Only CURRENT_LEVEL adds text
     * around the parameter.
     */
    public enum ITEM_NAME {
        COUNTRY_NAME("%s"),
        CURRENT_LEVEL("level_%s"),
        INAPP_ID("%s"),
        OFFER_ID("%s"),
        CRYSTALS_SPENT_SOURCE("%s"),
        TUTORIAL_MISSION("%s"),
        EXPLORE_INFO("%s"),
        MAP_INTEREST_INFO("%s"),
        FINISH_NOW_REWARDED_AD_SOURCE("%s");
        private final String format;
        ITEM_NAME(String format) {
            this.format = format;
        }
        public String getFormat() {
            return this.format;
        }
    }

    /**
     * Returns what FirebaseAnalytics.getInstance gives for this activity. Callers pass the result
     * to the other methods here.
     */
    public static FirebaseAnalytics getFirebaseAnalytics(Activity activity) {
        return FirebaseAnalytics.getInstance(activity);
    }

    /**
     * Reports the screen as its lowercase enum name, so HOME_BASE becomes home_base. The null
     * third argument leaves the screen class name to Firebase.
     */
    public static void setCurrentScreen(Activity activity, FirebaseAnalytics firebaseAnalytics, SCREEN screen) {
        firebaseAnalytics.setCurrentScreen(activity, screen.name().toLowerCase(), null);
    }

    /**
     * Does nothing when firebaseAnalytics is null. Otherwise itemNameParameter must be non-null,
     * because it is lowercased before formatting.
     */
    public static void logEvent(FirebaseAnalytics firebaseAnalytics, String event, ITEM_CATEGORY itemCategory, ITEM_NAME itemName, String itemNameParameter) {
        if (firebaseAnalytics == null) return;

        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, itemCategory.name().toLowerCase());
        // The parameter is lowercased and then put into the template: CURRENT_LEVEL with "12"
        // gives level_12, and COUNTRY_NAME with "Spain" gives spain.
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, String.format(itemName.getFormat(), itemNameParameter.toLowerCase()));

        firebaseAnalytics.logEvent(event, bundle);
    }

    /**
     * Logs the event with an empty bundle, so no category or item name is attached. It also does
     * nothing when firebaseAnalytics is null.
     */
    public static void logEvent(FirebaseAnalytics firebaseAnalytics, String event) {
        if (firebaseAnalytics == null) return;
        firebaseAnalytics.logEvent(event, new Bundle());
    }

}
