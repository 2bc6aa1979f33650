/*
 * Carries the result of one exploration for display: text fields, a timestamp, a LngLat position,
 * resource amounts found and taken, a cargo hold value, a unit-count map and an ambush flag. There
 * is no constructor of its own, so a new instance starts with zeros, nulls and false and is filled
 * in through setters. Instances are held by Event, whose equals compares them; since equals is not
 * overridden here, that comparison is by reference.
 */
package com.brivofen.gota.vo.client;

import com.brivofen.gota.vo.server.LngLat;

import java.io.Serializable;
import java.util.Map;

/**
 * Java serialization also needs the LngLat value and the runtime Map implementation to be
 * serializable, or writing the object throws NotSerializableException.
 */
public class ExploredLocation implements Serializable {
    private String title;
    private String contentTitle;
    private String subTitle;
    private String contentMessage;
    private long date;
    private LngLat location;

    /**
     * Each resource has a found amount and a separate taken amount; no setter checks one against
     * the other or against cargoHold.
     */
    private int goldFound;
    private int powerFound;
    private int oilFound;
    private int crystalsFound;

    private int goldTaken;
    private int powerTaken;
    private int oilTaken;
    private int crystalsTaken;

    private int cargoHold;

    /**
     * Maps String keys to Integer counts; the getter returns this same map, so changes made
     * through it show up here.
     */
    private Map<String, Integer> abondendUnits;
    private String activityId;

    private boolean isAmbushed;

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getContentTitle() {
        return contentTitle;
    }

    public void setContentTitle(String contentTitle) {
        this.contentTitle = contentTitle;
    }

    public String getContentMessage() {
        return contentMessage;
    }

    public void setContentMessage(String contentMessage) {
        this.contentMessage = contentMessage;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public LngLat getLocation() {
        return location;
    }

    public void setLocation(LngLat location) {
        this.location = location;
    }

    public int getCargoHold() {
        return cargoHold;
    }

    public void setCargoHold(int cargoHold) {
        this.cargoHold = cargoHold;
    }

    public int getGoldFound() {
        return goldFound;
    }

    public void setGoldFound(int goldFound) {
        this.goldFound = goldFound;
    }

    public int getPowerFound() {
        return powerFound;
    }

    public void setPowerFound(int powerFound) {
        this.powerFound = powerFound;
    }

    public int getOilFound() {
        return oilFound;
    }

    public void setOilFound(int oilFound) {
        this.oilFound = oilFound;
    }

    public int getCrystalsFound() {
        return crystalsFound;
    }

    public void setCrystalsFound(int crystalsFound) {
        this.crystalsFound = crystalsFound;
    }

    public int getGoldTaken() {
        return goldTaken;
    }

    public void setGoldTaken(int goldTaken) {
        this.goldTaken = goldTaken;
    }

    public int getPowerTaken() {
        return powerTaken;
    }

    public void setPowerTaken(int powerTaken) {
        this.powerTaken = powerTaken;
    }

    public int getOilTaken() {
        return oilTaken;
    }

    public void setOilTaken(int oilTaken) {
        this.oilTaken = oilTaken;
    }

    public int getCrystalsTaken() {
        return crystalsTaken;
    }

    public void setCrystalsTaken(int crystalsTaken) {
        this.crystalsTaken = crystalsTaken;
    }

    public Map<String, Integer> getAbondendUnits() {
        return abondendUnits;
    }

    public void setAbondendUnits(Map<String, Integer> abondendUnits) {
        this.abondendUnits = abondendUnits;
    }

    public String getActivityId() {
        return activityId;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public boolean isAmbushed() {
        return isAmbushed;
    }

    public void setAmbushed(boolean ambushed) {
        isAmbushed = ambushed;
    }
}
