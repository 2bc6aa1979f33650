/*
 * A plain stand-in for the session-recording SDK's UserProperties, because that SDK is not
 * available to this build. It only holds the values put into it, in memory.
 */
package com.smartlook.sdk.smartlook.analytics.identify;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class UserProperties {

    public static final String NAME = "name";

    private final Map<String, String> values = new HashMap<String, String>();
    private final Set<String> immutableKeys = new HashSet<String>();

    /**
     * Sets the user's name. An immutable value is kept once set: later puts of the same key are
     * ignored.
     */
    public UserProperties putName(String name, boolean immutable) {
        put(NAME, name, immutable);
        return this;
    }

    private void put(String key, String value, boolean immutable) {
        if (immutableKeys.contains(key)) {
            return;
        }
        values.put(key, value);
        if (immutable) {
            immutableKeys.add(key);
        }
    }

    /** The value kept under key, or null. */
    public String get(String key) {
        return values.get(key);
    }
}
