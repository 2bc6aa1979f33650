package com.brivofen.gota.vo.server;

/**
 * A clan in the clans ranking: its rank, worth, symbol (a country code) and member count.
 */
public class ClanItem {

    private String id;
    private String name;
    private long rank;
    private long worth;
    private String symbolCode;
    private int membersCount;

    public ClanItem() {
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public long getRank() {
        return rank;
    }

    public long getWorth() {
        return worth;
    }

    public String getSymbolCode() {
        return symbolCode;
    }

    public int getMembersCount() {
        return membersCount;
    }
}
