/*
 * Pairs two int counters for one unit entry, amount and inActivity. Both are 0 after the no-arg
 * constructor and are set together by the two-argument one.
 */
package com.brivofen.gota.vo.server;

public class ArmyUnit {

    private int amount;
    private int inActivity;

    public ArmyUnit() {
    }

    public ArmyUnit(int amount, int inActivity) {
        this.amount = amount;
        this.inActivity = inActivity;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public int getInActivity() {
        return inActivity;
    }

    public void setInActivity(int inActivity) {
        this.inActivity = inActivity;
    }
}
