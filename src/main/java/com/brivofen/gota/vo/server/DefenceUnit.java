package com.brivofen.gota.vo.server;

/**
 * A defence unit of an army: its defence power, its corps, the power it uses and the soldiers one
 * unit needs, on top of the Unit fields.
 */
public class DefenceUnit extends Unit {

    private int defencePower;
    private Army.UnitCategory unitCategory;
    private long power;
    private int soldiers;

    public DefenceUnit() {
    }

    /**
     * Arguments after the image: the army level the unit comes with, the power one unit uses, the
     * starting amount, the workers and the soldiers one unit needs. The crystals cost stays 0.
     */
    public DefenceUnit(String name, int defencePower, Army.UnitCategory unitCategory, long resourcesCost, long buildTime,
                       int image, int availableAtLevel, long power, int amount, int workers, int soldiers) {
        setName(name);
        this.defencePower = defencePower;
        this.unitCategory = unitCategory;
        setResourcesCost(resourcesCost);
        setBuildTime(buildTime);
        setImage(image);
        setAvailableAtLevel(availableAtLevel);
        this.power = power;
        setAmount(amount);
        setWorkers(workers);
        this.soldiers = soldiers;
    }

    public int getDefencePower() {
        return defencePower;
    }

    public Army.UnitCategory getUnitCategory() {
        return unitCategory;
    }

    public int getSoldiers() {
        return soldiers;
    }

    @Override
    public long getPower() {
        return power;
    }
}
