/*
 * Holds one row of the countries ranking. Every getter returns its field as stored. Only the
 * country code can be replaced after the item is built.
 */
package com.brivofen.gota.vo.server;

/**
 * A country in the countries ranking: its code, name, rank and worth.
 */
public class CountryItem {

    private String id;
    private String countryCode;
    private String name;
    private long rank;
    private long worth;

    public CountryItem() {
    }

    public String getId() {
        return id;
    }

    public String getCountryCode() {
        return countryCode;
    }

    /**
     * No check is made, so null or lower-case codes are stored as given.
     */
    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getName() {
        return name;
    }

    public long getRank() {
        return rank;
    }

    public long getWorth() {
        return worth;
    }
}
