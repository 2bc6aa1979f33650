/*
 * A plain stand-in for the maps SDK's Polyline, because that SDK is not available to this build.
 * It keeps its points and pattern; nothing is drawn.
 */
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Polyline {

    private final List<Polyline> owner;
    private final List<LatLng> points;
    private final List<PatternItem> pattern;

    /** Made by the map that shows it; owner is that map's live list of polylines. */
    public Polyline(PolylineOptions options, List<Polyline> owner) {
        this.owner = owner;
        this.points = new ArrayList<LatLng>(options.getPoints());
        this.pattern = options.getPattern() == null ? null : new ArrayList<PatternItem>(options.getPattern());
    }

    public List<LatLng> getPoints() {
        return Collections.unmodifiableList(points);
    }

    /** Null for a solid line. */
    public List<PatternItem> getPattern() {
        return pattern == null ? null : Collections.unmodifiableList(pattern);
    }

    /** Takes the polyline off its map. */
    public void remove() {
        owner.remove(this);
    }
}
