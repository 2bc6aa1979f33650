/*
 * A plain stand-in for the session-recording SDK's UserProperties, because that SDK is not
 * available to this build. It keeps nothing put into it.
 */
package com.smartlook.sdk.smartlook.analytics.identify;

public class UserProperties {

    /** Sets the user's name. */
    public UserProperties putName(String name, boolean immutable) {
        return this;
    }
}
