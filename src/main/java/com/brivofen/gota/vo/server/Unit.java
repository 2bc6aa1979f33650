package com.brivofen.gota.vo.server;

import java.io.Serializable;

/**
 * Fields every unit of an army has: its name, how many the army owns, what one costs in gold
 * (resourcesCost) and in crystals (blackCoinsCost), how long one takes to build, its image, the
 * army level it comes with and the workers one employs. Unit has no power field of its own:
 * ProductionUnit and DefenceUnit keep their own and override getPower, so Gson never sees two
 * fields named power.
 */
public class Unit implements Serializable {

    private String name;
    private int amount;
    private long resourcesCost;
    private long blackCoinsCost;
    private long buildTime;
    private int image;
    private int availableAtLevel;
    private int workers;

    public Unit() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getAmount() {
        return amount;
    }

    /**
     * Takes a long so a sum with a long build amount can be passed as is. The amount must fit in
     * an int, or Math.toIntExact throws ArithmeticException.
     */
    public void setAmount(long amount) {
        this.amount = Math.toIntExact(amount);
    }

    public long getResourcesCost() {
        return resourcesCost;
    }

    public void setResourcesCost(long resourcesCost) {
        this.resourcesCost = resourcesCost;
    }

    public long getBlackCoinsCost() {
        return blackCoinsCost;
    }

    public void setBlackCoinsCost(long blackCoinsCost) {
        this.blackCoinsCost = blackCoinsCost;
    }

    public long getBuildTime() {
        return buildTime;
    }

    public void setBuildTime(long buildTime) {
        this.buildTime = buildTime;
    }

    public int getImage() {
        return image;
    }

    public void setImage(int image) {
        this.image = image;
    }

    public int getAvailableAtLevel() {
        return availableAtLevel;
    }

    public void setAvailableAtLevel(int availableAtLevel) {
        this.availableAtLevel = availableAtLevel;
    }

    public int getWorkers() {
        return workers;
    }

    public void setWorkers(int workers) {
        this.workers = workers;
    }

    /**
     * The power one unit uses. A unit kind without a power figure, such as an attack unit, uses
     * none, so the base returns 0.
     */
    public long getPower() {
        return 0;
    }
}
