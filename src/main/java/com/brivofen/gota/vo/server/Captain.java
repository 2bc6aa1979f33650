package com.brivofen.gota.vo.server;

import java.io.Serializable;

/**
 * A captain of the commander squad: its experience points, the percentage its progress step gives
 * and its level.
 */
public class Captain implements Serializable {

    private String name;
    private int xp;
    private int precentage;
    private int level;

    public Captain() {
    }

    /**
     * The third argument is the starting percentage (callers call it the rank), -1 when not yet
     * known.
     */
    public Captain(String name, int xp, int precentage, int level) {
        this.name = name;
        this.xp = xp;
        this.precentage = precentage;
        this.level = level;
    }

    public String getName() {
        return name;
    }

    public int getXp() {
        return xp;
    }

    public void setXp(int xp) {
        this.xp = xp;
    }

    public void setPrecentage(int precentage) {
        this.precentage = precentage;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }
}
