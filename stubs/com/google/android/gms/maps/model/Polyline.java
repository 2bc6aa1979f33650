/*
 * A plain stand-in for the maps SDK's Polyline, because that SDK is not available to this build.
 * It holds nothing; nothing is drawn.
 */
package com.google.android.gms.maps.model;

public final class Polyline {

    /** Made by the map that shows it. */
    public Polyline() {
    }
}
