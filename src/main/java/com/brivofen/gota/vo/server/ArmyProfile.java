/*
 * Holds one army's public-facing profile (identity, rank, trophies, level, location, country,
 * chief commander, and two string maps for awards and properties) as a plain mutable bean.
 */
package com.brivofen.gota.vo.server;

import java.util.Map;

public class ArmyProfile {

    private String id;
    private String name;
    private long rank;
    private long trophies;
    private long level;
    private LngLat lngLat;
    private String countryCode;
    private String chiefCommander;
    /**
     * Null unless it is set through the constructor or setAwards, so callers reading it must allow
     * for null.
     */
    private Map<String, String> awards;
    /**
     * Its type matches Army's properties, so Army's map can be passed straight in. When that
     * happens, both objects share one map.
     */
    private Map<String, String> properties;

    public ArmyProfile() {
    }

    /**
     * Sets all ten fields in declaration order. The awards and properties maps are kept as passed,
     * so later changes the caller makes to them show up in this profile.
     */
    public ArmyProfile(String id, String name, long rank, long trophies, long level, LngLat lngLat, String countryCode, String chiefCommander, Map<String, String> awards, Map<String, String> properties) {
        this.id = id;
        this.name = name;
        this.rank = rank;
        this.trophies = trophies;
        this.level = level;
        this.lngLat = lngLat;
        this.countryCode = countryCode;
        this.chiefCommander = chiefCommander;
        this.awards = awards;
        this.properties = properties;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getRank() {
        return rank;
    }

    public void setRank(long rank) {
        this.rank = rank;
    }

    public long getTrophies() {
        return trophies;
    }

    public void setTrophies(long trophies) {
        this.trophies = trophies;
    }

    public long getLevel() {
        return level;
    }

    public void setLevel(long level) {
        this.level = level;
    }

    public LngLat getLngLat() {
        return lngLat;
    }

    public void setLngLat(LngLat lngLat) {
        this.lngLat = lngLat;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getChiefCommander() {
        return chiefCommander;
    }

    public void setChiefCommander(String chiefCommander) {
        this.chiefCommander = chiefCommander;
    }

    public Map<String, String> getAwards() {
        return awards;
    }

    public void setAwards(Map<String, String> awards) {
        this.awards = awards;
    }

    public Map<String, String> getProperties() {
        return properties;
    }

    public void setProperties(Map<String, String> properties) {
        this.properties = properties;
    }
}
