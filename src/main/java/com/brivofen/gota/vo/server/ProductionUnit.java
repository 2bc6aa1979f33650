/*
 * Extends Unit with an int production power and a long power value, and its constructors set the
 * inherited fields through Unit's setters.
 */
package com.brivofen.gota.vo.server;

public class ProductionUnit extends Unit{
    private int productionPower;
    private long power;

    public ProductionUnit(){}

    /**
     * Leaves power at 0 and every inherited field except name at whatever Unit's no-arg
     * constructor gives it.
     */
    public ProductionUnit(String name, int productionPower) {
        setName(name);
        this.productionPower = productionPower;
    }

    public int getProductionPower() {
        return productionPower;
    }

    public void setProductionPower(int productionPower) {
        this.productionPower = productionPower;
    }

    public long getPower() {
        return power;
    }

    public void setPower(long power) {
        this.power = power;
    }

    /**
     * productionPower (an int) and power (a long) are separate values kept here. resourcesCost,
     * buildTime, image, availableAtLevel, workers and amount go to Unit through its setters.
     */
    public ProductionUnit(String name, int productionPower, long resourcesCost, long buildTime, long power,
                          int image, int availableAtLevel, int workers, int amount) {
        setName(name);
        setAmount(amount);
        this.productionPower = productionPower;
        setBuildTime(buildTime);
        setResourcesCost(resourcesCost);
        setImage(image);
        this.power = power;
        setAvailableAtLevel(availableAtLevel);
        setWorkers(workers);
    }
}
