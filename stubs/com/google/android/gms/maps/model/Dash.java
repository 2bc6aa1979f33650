/*
 * A plain stand-in for the maps SDK's Dash, because that SDK is not available to this build. A
 * drawn stretch of a stroke pattern.
 */
package com.google.android.gms.maps.model;

public final class Dash extends PatternItem {

    /** Pixels. */
    public final float length;

    public Dash(float length) {
        this.length = length;
    }
}
