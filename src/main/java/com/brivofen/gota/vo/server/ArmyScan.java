package com.brivofen.gota.vo.server;

import java.util.Map;

/**
 * What a scan of another army reveals: unit name to the amount seen.
 */
public class ArmyScan {

    private Map<String, Integer> units;

    public ArmyScan() {
    }

    public Map<String, Integer> getUnits() {
        return units;
    }
}
