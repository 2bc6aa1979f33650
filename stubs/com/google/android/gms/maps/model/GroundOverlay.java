/*
 * A plain stand-in for the maps SDK's GroundOverlay, because that SDK is not available to this
 * build. It keeps how wide it is; nothing is drawn.
 */
package com.google.android.gms.maps.model;

public final class GroundOverlay {

    private float width;

    /** Made by the map that shows it. */
    public GroundOverlay(GroundOverlayOptions options) {
        this.width = options.getWidth();
    }

    /** Metres; the height follows the image. */
    public void setDimensions(float width) {
        this.width = width;
    }

    public float getWidth() {
        return width;
    }

    /** From 0 (opaque) to 1 (invisible). */
    public void setTransparency(float transparency) {
    }
}
