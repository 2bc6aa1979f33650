/*
 * A plain stand-in for the maps SDK's Circle, because that SDK is not available to this build. It
 * holds nothing; nothing is drawn.
 */
package com.google.android.gms.maps.model;

public final class Circle {

    /** Made by the map that shows it. */
    public Circle() {
    }

    /** Nothing to take off: the stand-in map keeps no circles. */
    public void remove() {
    }
}
