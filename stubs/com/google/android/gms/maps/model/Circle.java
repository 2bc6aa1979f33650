/*
 * A plain stand-in for the maps SDK's Circle, because that SDK is not available to this build. It
 * keeps where it is; nothing is drawn.
 */
package com.google.android.gms.maps.model;

import java.util.List;

public final class Circle {

    private final List<Circle> owner;
    private final LatLng center;
    private final double radius;

    /** Made by the map that shows it; owner is that map's live list of circles. */
    public Circle(CircleOptions options, List<Circle> owner) {
        this.owner = owner;
        this.center = options.getCenter();
        this.radius = options.getRadius();
    }

    public LatLng getCenter() {
        return center;
    }

    /** Metres. */
    public double getRadius() {
        return radius;
    }

    /** Takes the circle off its map. */
    public void remove() {
        owner.remove(this);
    }
}
