/*
 * Holds the description of one pirate: a name, a LngLat position, an aggression rank, a min and
 * max defense point pair, a String requiresAttackUnit, a float success odd and an int image. Every
 * field is set in the constructor and can be replaced through its setter; nothing here computes
 * with the values.
 */
package com.brivofen.gota.vo.client;

import com.brivofen.gota.vo.server.LngLat;

import java.io.Serializable;

/**
 * Serializing an instance also serializes its LngLat, which must itself be serializable for
 * writing to succeed.
 */
public class Pirate implements Serializable {
    private String name;
    private LngLat location;
    private int aggressiveRank;
    private int minDefensePoints;
    private int maxDefensePoints;
    private String requiresAttackUnit;
    private float successOdd;
    private int image;

    /**
     * The caller must keep minDefensePoints at or below maxDefensePoints, because every value is
     * stored exactly as given.
     */
    public Pirate(String name, LngLat location, int aggressiveRank, int minDefensePoints, int maxDefensePoints, String requiresAttackUnit, float successOdd, int image) {
        this.name = name;
        this.location = location;
        this.aggressiveRank = aggressiveRank;
        this.minDefensePoints = minDefensePoints;
        this.maxDefensePoints = maxDefensePoints;
        this.requiresAttackUnit = requiresAttackUnit;
        this.successOdd = successOdd;
        this.image = image;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public LngLat getLocation() {
        return location;
    }

    public void setLocation(LngLat location) {
        this.location = location;
    }

    public int getAggressiveRank() {
        return aggressiveRank;
    }

    public void setAggressiveRank(int aggressiveRank) {
        this.aggressiveRank = aggressiveRank;
    }

    public int getMinDefensePoints() {
        return minDefensePoints;
    }

    public void setMinDefensePoints(int minDefensePoints) {
        this.minDefensePoints = minDefensePoints;
    }

    public int getMaxDefensePoints() {
        return maxDefensePoints;
    }

    public void setMaxDefensePoints(int maxDefensePoints) {
        this.maxDefensePoints = maxDefensePoints;
    }

    public String getRequiresAttackUnit() {
        return requiresAttackUnit;
    }

    public void setRequiresAttackUnit(String requiresAttackUnit) {
        this.requiresAttackUnit = requiresAttackUnit;
    }

    public float getSuccessOdd() {
        return successOdd;
    }

    public void setSuccessOdd(float successOdd) {
        this.successOdd = successOdd;
    }

    public int getImage() {
        return image;
    }

    public void setImage(int image) {
        this.image = image;
    }
}
