package com.brivofen.gota.vo.server;

/**
 * A war as seen from one country: the enemy country, the war status, this country's result once
 * the war is over, and the server's error text when starting the war failed (status FAILED).
 */
public class War {

    private String enemyCountryCode;
    private WarStatus status;
    private WarResult result;
    private String error;

    public War() {
    }

    public String getEnemyCountryCode() {
        return enemyCountryCode;
    }

    public WarStatus getStatus() {
        return status;
    }

    public WarResult getResult() {
        return result;
    }

    public String getError() {
        return error;
    }

    public enum WarStatus {
        ACTIVE,
        FINISHED,
        FAILED
    }

    public enum WarResult {
        WON,
        LOST,
        TIE
    }
}
