package com.brivofen.gota.vo.client;

import com.brivofen.gota.vo.server.LngLat;

import java.io.Serializable;

/**
 * A natural resources trader on the world map: where it is, its image name and country flag, its
 * level, the natural resource it buys (tradeWith) and its range, the percentage around the market
 * value it pays.
 */
public class Trader implements Serializable {

    private LngLat location;
    private String image;
    private int country;
    private int level;
    private int range;
    private String tradeWith;

    public Trader() {
    }

    public Trader(LngLat location, String image, int country, int level, int range, String tradeWith) {
        this.location = location;
        this.image = image;
        this.country = country;
        this.level = level;
        this.range = range;
        this.tradeWith = tradeWith;
    }

    public LngLat getLocation() {
        return location;
    }

    public String getImage() {
        return image;
    }

    public int getCountry() {
        return country;
    }

    public int getLevel() {
        return level;
    }

    public int getRange() {
        return range;
    }

    public String getTradeWith() {
        return tradeWith;
    }
}
