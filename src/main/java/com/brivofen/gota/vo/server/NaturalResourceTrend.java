package com.brivofen.gota.vo.server;

/**
 * The market value of one unit of a natural resource at a given time (ms since the epoch). The
 * server sends a list of these; the newest entry for a name is the current price.
 */
public class NaturalResourceTrend {

    private String name;
    private double value;
    private long date;

    public NaturalResourceTrend() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getValue() {
        return value;
    }

    public void setValue(double value) {
        this.value = value;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }
}
