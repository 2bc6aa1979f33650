package com.brivofen.gota.vo.client;

import com.brivofen.gota.vo.server.Army;

/**
 * What one action changed, for the results toast. A null amount is a line the toast leaves out.
 * points, attack and unitCategory describe attack or defence points; no constructor sets them.
 */
public class ActionResult {

    private Long goldBalance;
    private Long resources;
    private Long tradingRelations;
    private Long militaryDeterrence;
    private Long colonyPower;
    /**
     * Whether the change cost an action, so the toast shows the actions spent.
     */
    private boolean action;
    private Long points;
    private boolean attack;
    private Army.UnitCategory unitCategory;

    public ActionResult() {
    }

    public ActionResult(Long goldBalance, Long resources, Long tradingRelations, Long militaryDeterrence, Long colonyPower,
                        boolean action) {
        this.goldBalance = goldBalance;
        this.resources = resources;
        this.tradingRelations = tradingRelations;
        this.militaryDeterrence = militaryDeterrence;
        this.colonyPower = colonyPower;
        this.action = action;
    }

    public Long getGoldBalance() {
        return goldBalance;
    }

    public Long getResources() {
        return resources;
    }

    public Long getTradingRelations() {
        return tradingRelations;
    }

    public Long getMilitaryDeterrence() {
        return militaryDeterrence;
    }

    public Long getColonyPower() {
        return colonyPower;
    }

    public boolean getAction() {
        return action;
    }

    public Long getPoints() {
        return points;
    }

    public boolean isAttack() {
        return attack;
    }

    public Army.UnitCategory getUnitCategory() {
        return unitCategory;
    }
}
