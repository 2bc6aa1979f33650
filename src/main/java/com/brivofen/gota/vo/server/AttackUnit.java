package com.brivofen.gota.vo.server;

/**
 * An attack unit of an army: its attack power, its corps, the soldiers one unit needs, the health
 * of the units owned (a percentage) and whether the player may build it.
 */
public class AttackUnit extends Unit {

    private int attackPower;
    private Army.UnitCategory unitCategory;
    private int soldiers;
    /**
     * Units start at full health (100). Gson builds through the no-arg constructor, so a key
     * missing from the JSON also leaves 100.
     */
    private int health = 100;
    private boolean unitsBuildDisabled;

    public AttackUnit() {
    }

    /**
     * Arguments after the image: the starting amount, the army level the unit comes with and the
     * soldiers one unit needs.
     */
    public AttackUnit(String name, int attackPower, Army.UnitCategory unitCategory, long resourcesCost, long blackCoinsCost,
                      long buildTime, int image, int amount, int availableAtLevel, int soldiers) {
        setName(name);
        this.attackPower = attackPower;
        this.unitCategory = unitCategory;
        setResourcesCost(resourcesCost);
        setBlackCoinsCost(blackCoinsCost);
        setBuildTime(buildTime);
        setImage(image);
        setAmount(amount);
        setAvailableAtLevel(availableAtLevel);
        this.soldiers = soldiers;
    }

    public int getAttackPower() {
        return attackPower;
    }

    public Army.UnitCategory getUnitCategory() {
        return unitCategory;
    }

    public void setUnitCategory(Army.UnitCategory unitCategory) {
        this.unitCategory = unitCategory;
    }

    public int getSoldiers() {
        return soldiers;
    }

    public int getHealth() {
        return health;
    }

    public void setHealth(int health) {
        this.health = health;
    }

    public boolean getUnitsBuildDisabled() {
        return unitsBuildDisabled;
    }

    public void setUnitsBuildDisabled(boolean unitsBuildDisabled) {
        this.unitsBuildDisabled = unitsBuildDisabled;
    }
}
