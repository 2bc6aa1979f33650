package com.brivofen.gota.vo.client;

/**
 * An amount of one army unit, by unit name, as picked for a task force.
 */
public class ArmyUnitAmount {

    private String name;
    private long amount;

    public ArmyUnitAmount() {
    }

    public ArmyUnitAmount(String name, long amount) {
        this.name = name;
        this.amount = amount;
    }

    public String getName() {
        return name;
    }

    public long getAmount() {
        return amount;
    }
}
