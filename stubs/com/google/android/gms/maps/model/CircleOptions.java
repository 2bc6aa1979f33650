/*
 * A plain stand-in for the maps SDK's CircleOptions, because that SDK is not available to this
 * build. It keeps nothing: the stand-in map keeps no circles.
 */
package com.google.android.gms.maps.model;

public final class CircleOptions {

    public CircleOptions() {
    }

    public CircleOptions center(LatLng center) {
        return this;
    }

    /** Metres. */
    public CircleOptions radius(double radius) {
        return this;
    }

    public CircleOptions fillColor(int color) {
        return this;
    }

    public CircleOptions strokeColor(int color) {
        return this;
    }

    /** Pixels. */
    public CircleOptions strokeWidth(float width) {
        return this;
    }
}
