package com.brivofen.gota.vo.client;

import com.brivofen.gota.vo.server.LngLat;

import java.io.Serializable;

/**
 * A place of interest on the world map, such as a casino: its name, location, image name, type,
 * country flag, and the range and success odds of its game.
 */
public class MapInterest implements Serializable {

    private String name;
    private LngLat location;
    private String image;
    private String type;
    private int range;
    private int country;
    private float successOdd;

    public MapInterest() {
    }

    public MapInterest(String name, LngLat location, String image, String type, int range, int country, float successOdd) {
        this.name = name;
        this.location = location;
        this.image = image;
        this.type = type;
        this.range = range;
        this.country = country;
        this.successOdd = successOdd;
    }

    public String getName() {
        return name;
    }

    public LngLat getLocation() {
        return location;
    }

    public String getImage() {
        return image;
    }

    public String getType() {
        return type;
    }

    public int getRange() {
        return range;
    }

    public int getCountry() {
        return country;
    }
}
