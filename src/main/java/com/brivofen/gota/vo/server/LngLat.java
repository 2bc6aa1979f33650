package com.brivofen.gota.vo.server;

import java.io.Serializable;

/**
 * A point on the map as the server stores it: a geometry type ("Point") and the latitude and
 * longitude in degrees. Callers pass the latitude before the longitude.
 */
public class LngLat implements Serializable {

    private String type;
    private double latitude;
    private double longitude;

    public LngLat() {
    }

    public LngLat(String type, double latitude, double longitude) {
        this.type = type;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
