/*
 * A plain stand-in for the session-recording SDK's Smartlook entry point, because that SDK is not
 * available to this build. It records nothing and sends nothing.
 */
package com.smartlook.sdk.smartlook;

import com.smartlook.sdk.smartlook.analytics.identify.UserProperties;

public final class Smartlook {

    private Smartlook() {
    }

    public static void setUserProperties(UserProperties properties) {
    }
}
