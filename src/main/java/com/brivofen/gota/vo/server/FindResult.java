package com.brivofen.gota.vo.server;

/**
 * One match of a search for an army or a clan: its id, name, rank and type ("ARMY" or "CLAN").
 */
public class FindResult {

    private String id;
    private String name;
    private long rank;
    private String type;

    public FindResult() {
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

    public String getType() {
        return type;
    }
}
