/*
 * Describes one point on the world map: its coordinates, type and level, plus optional army,
 * country, outpost and attack-status details, held in a serializable object with no logic. Which
 * fields are filled depends on the constructor. The short form sets position, type and level, the
 * longer form adds army and country, and id, the outpost fields and attack status come only from
 * setters.
 */
package com.brivofen.gota.vo.server;

import com.brivofen.gota.colony.ColonyWorldMapManager;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape, and adding or
 * removing fields changes it and makes earlier serialized instances fail to deserialize. Every
 * non-null field, including lngLat and outpostType, must itself be serializable or writing the
 * object throws NotSerializableException.
 */
public class MapLocation implements Serializable {
    private LngLat lngLat;
    private String armyName;
    private String armyId;
    private String type;
    private int level;
    private String id;
    private String countryCode;

    private String outpostId;
    private String outpostName;
    private ColonyWorldMapManager.OutpostType outpostType;

    private String attackStatus;
    public MapLocation() {}

    /**
     * Leaves armyName, armyId, countryCode, id, the three outpost fields and attackStatus null.
     */
    public MapLocation(LngLat lngLat, String type, int level) {
        this.lngLat = lngLat;
        this.type = type;
        this.level = level;
    }

    public MapLocation(LngLat lngLat, String type, int level, String armyName, String armyId, String countryCode) {
        this.lngLat = lngLat;
        this.type = type;
        this.level = level;
        this.armyName = armyName;
        this.armyId = armyId;
        this.countryCode = countryCode;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public LngLat getLngLat() {
        return lngLat;
    }

    public void setLngLat(LngLat lngLat) {
        this.lngLat = lngLat;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getArmyName() {
        return armyName;
    }

    public void setArmyName(String armyName) {
        this.armyName = armyName;
    }

    public String getArmyId() {
        return armyId;
    }

    public void setArmyId(String armyId) {
        this.armyId = armyId;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getOutpostId() {
        return outpostId;
    }

    public void setOutpostId(String outpostId) {
        this.outpostId = outpostId;
    }

    public String getOutpostName() {
        return outpostName;
    }

    public void setOutpostName(String outpostName) {
        this.outpostName = outpostName;
    }

    public ColonyWorldMapManager.OutpostType getOutpostType() {
        return outpostType;
    }

    public void setOutpostType(ColonyWorldMapManager.OutpostType outpostType) {
        this.outpostType = outpostType;
    }

    public String getAttackStatus() {
        return attackStatus;
    }

    public void setAttackStatus(String attackStatus) {
        this.attackStatus = attackStatus;
    }
}
