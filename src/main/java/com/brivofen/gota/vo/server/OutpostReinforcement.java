package com.brivofen.gota.vo.server;

import java.util.Map;

/**
 * Units sent to an outpost or to an outpost attack: unit name to amount.
 */
public class OutpostReinforcement {

    private Map<String, Integer> units;

    public OutpostReinforcement() {
    }

    public OutpostReinforcement(Map<String, Integer> units) {
        this.units = units;
    }

    public Map<String, Integer> getUnits() {
        return units;
    }
}
