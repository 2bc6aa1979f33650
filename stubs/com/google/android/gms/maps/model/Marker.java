/*
 * A plain stand-in for the maps SDK's Marker, because that SDK is not available to this build. It
 * keeps its position, snippet, visibility and tag; nothing is drawn. A tap on it is made with
 * GoogleMap.performMarkerClick.
 */
package com.google.android.gms.maps.model;

public final class Marker {

    private final LatLng position;
    private final String snippet;
    private boolean visible;
    private Object tag;

    /** Made by the map that shows it. */
    public Marker(MarkerOptions options) {
        this.position = options.getPosition();
        this.snippet = options.getSnippet();
        this.visible = options.isVisible();
    }

    public LatLng getPosition() {
        return position;
    }

    public String getSnippet() {
        return snippet;
    }

    public void setIcon(BitmapDescriptor icon) {
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public Object getTag() {
        return tag;
    }
}
