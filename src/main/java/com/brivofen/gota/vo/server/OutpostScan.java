/*
 * Holds what a scan of an outpost returns: integer unit figures keyed by string, the name, last
 * takeover time, clan item, and member and manager lists, with no logic of its own.
 */
package com.brivofen.gota.vo.server;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OutpostScan {
    /**
     * The initializer gives the no-arg constructor a non-null empty map. The full constructor
     * replaces it with whatever it is passed, so units can still be null when that constructor
     * receives null.
     */
    private Map<String, Integer> units = new HashMap<>();
    private String name;
    private long lastTakeOverDate;
    private ClanItem clanItem;
    private List<ArmyItem> members;
    private List<ArmyItem> managers;

    public OutpostScan(){}

    /**
     * The clan item and both lists are kept by reference, not copied.
     */
    public OutpostScan(Map<String, Integer> units, String name, long lastTakeOverDate, ClanItem clanItem, List<ArmyItem> members, List<ArmyItem> managers) {
        this.units = units;
        this.name = name;
        this.lastTakeOverDate = lastTakeOverDate;
        this.clanItem = clanItem;
        this.members = members;
        this.managers = managers;
    }

    public Map<String, Integer> getUnits() {
        return units;
    }

    public void setUnits(Map<String, Integer> units) {
        this.units = units;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getLastTakeOverDate() {
        return lastTakeOverDate;
    }

    public void setLastTakeOverDate(long lastTakeOverDate) {
        this.lastTakeOverDate = lastTakeOverDate;
    }

    public ClanItem getClanItem() {
        return clanItem;
    }

    public void setClanItem(ClanItem clanItem) {
        this.clanItem = clanItem;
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

    public void setManagers(List<ArmyItem> managers) {
        this.managers = managers;
    }
}
