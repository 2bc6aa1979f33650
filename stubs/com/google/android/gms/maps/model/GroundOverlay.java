/*
 * A plain stand-in for the maps SDK's GroundOverlay, because that SDK is not available to this
 * build. It keeps where it is, how wide and how transparent; nothing is drawn.
 */
package com.google.android.gms.maps.model;

import java.util.List;

public final class GroundOverlay {

    private final List<GroundOverlay> owner;
    private final LatLng position;
    private float width;
    private float transparency;
    private boolean visible;

    /** Made by the map that shows it; owner is that map's live list of ground overlays. */
    public GroundOverlay(GroundOverlayOptions options, List<GroundOverlay> owner) {
        this.owner = owner;
        this.position = options.getLocation();
        this.width = options.getWidth();
        this.visible = options.isVisible();
    }

    /** The centre. */
    public LatLng getPosition() {
        return position;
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
        this.transparency = transparency;
    }

    public float getTransparency() {
        return transparency;
    }

    public boolean isVisible() {
        return visible;
    }

    /** Takes the overlay off its map. */
    public void remove() {
        owner.remove(this);
    }
}
