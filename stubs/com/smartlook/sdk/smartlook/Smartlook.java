/*
 * A plain stand-in for the session-recording SDK's Smartlook entry point, because that SDK is not
 * available to this build. It records nothing and sends nothing: the user properties it is given
 * are only kept in memory.
 */
package com.smartlook.sdk.smartlook;

import com.smartlook.sdk.smartlook.analytics.identify.UserProperties;

public final class Smartlook {

    private static UserProperties userProperties;

    private Smartlook() {
    }

    public static void setUserProperties(UserProperties properties) {
        userProperties = properties;
    }

    /** The properties last set, or null. */
    public static UserProperties getUserProperties() {
        return userProperties;
    }
}
