/*
 * A plain stand-in for the maps SDK's PolylineOptions, because that SDK is not available to this
 * build. It keeps nothing: the stand-in map keeps no polylines.
 */
package com.google.android.gms.maps.model;

import java.util.List;

public final class PolylineOptions {

    public PolylineOptions() {
    }

    public PolylineOptions add(LatLng... points) {
        return this;
    }

    public PolylineOptions addAll(Iterable<LatLng> points) {
        return this;
    }

    /** Pixels. */
    public PolylineOptions width(float width) {
        return this;
    }

    public PolylineOptions color(int color) {
        return this;
    }

    public PolylineOptions startCap(Cap startCap) {
        return this;
    }

    public PolylineOptions endCap(Cap endCap) {
        return this;
    }

    /** Null for a solid line. */
    public PolylineOptions pattern(List<PatternItem> pattern) {
        return this;
    }

    /** A geodesic line follows the shortest path over the earth's surface. */
    public PolylineOptions geodesic(boolean geodesic) {
        return this;
    }
}
