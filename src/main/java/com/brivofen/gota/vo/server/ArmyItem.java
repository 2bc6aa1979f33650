/*
 * Carries a compact summary of one army (identity, ranking figures, location, country and map
 * type) as a mutable bean with no logic beyond its accessors.
 */
package com.brivofen.gota.vo.server;

public class ArmyItem {

    private String id;
    private String name;
    private long rank;
    private long worth;
    private long level;
    /**
     * A long here, while Army keeps aggressiveRank as an int. Copying from Army widens the value
     * without loss, but copying it back needs a cast.
     */
    private long aggressiveRank;
    private LngLat lngLat;
    private String countryCode;
    /**
     * The nine-argument constructor does not take this value, so it stays 0 until setMapType is
     * called.
     */
    private int mapType;
    private long totalSuccessfullAttacks;

    public ArmyItem() {
    }

    /**
     * The argument order differs from the field order: lngLat comes before totalSuccessfullAttacks
     * and countryCode is last. Because rank, worth, level, aggressiveRank and
     * totalSuccessfullAttacks are all long, swapping two of them still compiles.
     */
    public ArmyItem(String id, String name, long rank, long worth, long level, long aggressiveRank, LngLat lngLat, long totalSuccessfullAttacks, String countryCode) {
        this.id = id;
        this.name = name;
        this.rank = rank;
        this.worth = worth;
        this.level = level;
        this.aggressiveRank = aggressiveRank;
        this.lngLat = lngLat;
        this.totalSuccessfullAttacks = totalSuccessfullAttacks;
        this.countryCode = countryCode;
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

    public long getWorth() {
        return worth;
    }

    public void setWorth(long worth) {
        this.worth = worth;
    }

    public long getLevel() {
        return level;
    }

    public void setLevel(long level) {
        this.level = level;
    }

    public long getAggressiveRank() {
        return aggressiveRank;
    }

    public void setAggressiveRank(long aggressiveRank) {
        this.aggressiveRank = aggressiveRank;
    }

    public int getMapType() {
        return mapType;
    }

    public void setMapType(int mapType) {
        this.mapType = mapType;
    }

    public LngLat getLngLat() {
        return lngLat;
    }

    public void setLngLat(LngLat lngLat) {
        this.lngLat = lngLat;
    }

    public long getTotalSuccessfullAttacks() {
        return totalSuccessfullAttacks;
    }

    public void setTotalSuccessfullAttacks(long totalSuccessfullAttacks) {
        this.totalSuccessfullAttacks = totalSuccessfullAttacks;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }
}
