/*
 * Pairs a long resource amount with an int trophy count, both 0 after the no-arg constructor;
 * Outpost keeps one of these per key in its membersResources map.
 */
package com.brivofen.gota.vo.server;

public class OutpostYield {

    private long resources;
    private int trophies;

    public OutpostYield(){}

    public OutpostYield(long resources, int trophies) {
        this.resources = resources;
        this.trophies = trophies;
    }

    public long getResources() {
        return resources;
    }

    public void setResources(long resources) {
        this.resources = resources;
    }

    public int getTrophies() {
        return trophies;
    }

    public void setTrophies(int trophies) {
        this.trophies = trophies;
    }
}
