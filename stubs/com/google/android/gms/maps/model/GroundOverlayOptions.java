/*
 * A plain stand-in for the maps SDK's GroundOverlayOptions, because that SDK is not available to
 * this build. It collects the width a new ground overlay starts with.
 */
package com.google.android.gms.maps.model;

public final class GroundOverlayOptions {

    private float width;

    public GroundOverlayOptions() {
    }

    public GroundOverlayOptions image(BitmapDescriptor image) {
        return this;
    }

    /** Centred on location, width metres wide; the height follows the image. */
    public GroundOverlayOptions position(LatLng location, float width) {
        this.width = width;
        return this;
    }

    public GroundOverlayOptions visible(boolean visible) {
        return this;
    }

    public float getWidth() {
        return width;
    }
}
