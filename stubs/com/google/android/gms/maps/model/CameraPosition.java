/*
 * A plain stand-in for the maps SDK's CameraPosition, because that SDK is not available to this
 * build. It holds nothing: the stand-in map has no camera.
 */
package com.google.android.gms.maps.model;

public final class CameraPosition {

    private CameraPosition() {
    }

    public static final class Builder {

        public Builder() {
        }

        public Builder target(LatLng target) {
            return this;
        }

        public Builder zoom(float zoom) {
            return this;
        }

        /** Degrees from straight down. */
        public Builder tilt(float tilt) {
            return this;
        }

        /** Degrees clockwise from north. */
        public Builder bearing(float bearing) {
            return this;
        }

        public CameraPosition build() {
            return new CameraPosition();
        }
    }
}
