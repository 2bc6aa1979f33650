/*
 * A plain stand-in for the maps SDK's Dash, because that SDK is not available to this build. A
 * drawn stretch of a stroke pattern.
 */
package com.google.android.gms.maps.model;

public final class Dash extends PatternItem {

    /** length is in pixels. */
    public Dash(float length) {
    }
}
