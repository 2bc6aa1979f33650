package com.brivofen.gota.vo.server;

import java.util.List;

/**
 * A clan as the server keeps it: its symbol (a country code), founder, rank and worth, members and
 * managers, and the successful attacks its members made in the last 24 hours and 7 days. Sent back
 * whole when a member leaves or joins.
 */
public class Clan {

    private String id;
    private String name;
    private String about;
    private String symbolCode;
    /**
     * The founder's army name; founderId is its army id.
     */
    private String founder;
    private String founderId;
    private long rank;
    private long worth;
    private long successfullAttacks24Hours;
    private long successfullAttacks7Days;
    private List<ArmyItem> members;
    private List<ArmyItem> managers;

    public Clan() {
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAbout() {
        return about;
    }

    public String getSymbolCode() {
        return symbolCode;
    }

    public String getFounder() {
        return founder;
    }

    public String getFounderId() {
        return founderId;
    }

    public long getRank() {
        return rank;
    }

    public long getWorth() {
        return worth;
    }

    public long getSuccessfullAttacks24Hours() {
        return successfullAttacks24Hours;
    }

    public long getSuccessfullAttacks7Days() {
        return successfullAttacks7Days;
    }

    public List<ArmyItem> getMembers() {
        return members;
    }

    public void setMembers(List<ArmyItem> members) {
        this.members = members;
    }

    public List<ArmyItem> getManagers() {
        return managers;
    }
}
