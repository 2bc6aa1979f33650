package com.brivofen.gota.vo.server;

/**
 * The score of one army (or of one country, in a war) in an event.
 */
public class EventScore {

    private String armyId;
    private String armyName;
    private String countryCode;
    private long score;

    public EventScore() {
    }

    public String getArmyId() {
        return armyId;
    }

    public String getArmyName() {
        return armyName;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public long getScore() {
        return score;
    }
}
