/*
 * Holds the state of one outpost: identity, type, country and level, owning clan, member,
 * pending-member and manager lists, ArmyUnit and RndItem maps keyed by string, attacks, attack
 * status and per-key yields. It is a plain holder without logic or validation, and unlike
 * MapLocation it does not implement Serializable.
 */
package com.brivofen.gota.vo.server;

import com.brivofen.gota.colony.ColonyWorldMapManager;

import java.util.List;
import java.util.Map;

public class Outpost {
    private String id;
    private String name;
    /**
     * Stored as a long with no conversion or check, so an instance built with the no-arg
     * constructor reports 0.
     */
    private long lastTakeOverDate;
    /**
     * This is the same nested type MapLocation uses for its own outpostType field, so the two can
     * hold matching values.
     */
    private ColonyWorldMapManager.OutpostType outpostType;
    private String countryCode;
    private int level;
    private String clanId;
    private String clanName;
    private List<ArmyItem> members;
    private List<ArmyItem> pendingMembers;
    private List<ArmyItem> managers;
    /**
     * These maps are public and also reachable through getters and setters, so code may replace
     * them directly; both paths read and write the same field.
     */
    public Map<String, ArmyUnit> armyUnits;
    public Map<String, RndItem> rndItems;
    private List<Attack> attacks;
    private String attackStatus;
    /**
     * Holds one OutpostYield per string key. The map and its values are shared by reference, so
     * changing a yield obtained here changes this outpost's data.
     */
    private Map<String, OutpostYield> membersResources;


    public Outpost(){}

    /**
     * Sets only the name, takeover time, type, country and level. The id, clan, all lists, both
     * public maps, attacks, attack status and member resources stay null until set.
     */
    public Outpost(String name, long lastTakeOverDate, ColonyWorldMapManager.OutpostType outpostType, String countryCode, int level) {
        this.name = name;
        this.lastTakeOverDate = lastTakeOverDate;
        this.outpostType = outpostType;
        this.countryCode = countryCode;
        this.level = level;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public ColonyWorldMapManager.OutpostType getOutpostType() {
        return outpostType;
    }

    public void setOutpostType(ColonyWorldMapManager.OutpostType outpostType) {
        this.outpostType = outpostType;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public Map<String, ArmyUnit> getArmyUnits() {
        return armyUnits;
    }

    public void setArmyUnits(Map<String, ArmyUnit> armyUnits) {
        this.armyUnits = armyUnits;
    }

    public Map<String, RndItem> getRndItems() {
        return rndItems;
    }

    public void setRndItems(Map<String, RndItem> rndItems) {
        this.rndItems = rndItems;
    }

    public String getClanId() {
        return clanId;
    }

    public void setClanId(String clanId) {
        this.clanId = clanId;
    }

    public String getClanName() {
        return clanName;
    }

    public void setClanName(String clanName) {
        this.clanName = clanName;
    }

    public List<ArmyItem> getMembers() {
        return members;
    }

    public void setMembers(List<ArmyItem> members) {
        this.members = members;
    }

    public List<ArmyItem> getPendingMembers() {
        return pendingMembers;
    }

    public void setPendingMembers(List<ArmyItem> pendingMembers) {
        this.pendingMembers = pendingMembers;
    }

    public List<ArmyItem> getManagers() {
        return managers;
    }

    public void setManagers(List<ArmyItem> managers) {
        this.managers = managers;
    }

    public List<Attack> getAttacks() {
        return attacks;
    }

    public void setAttacks(List<Attack> attacks) {
        this.attacks = attacks;
    }

    public String getAttackStatus() {
        return attackStatus;
    }

    public void setAttackStatus(String attackStatus) {
        this.attackStatus = attackStatus;
    }

    public Map<String, OutpostYield> getMembersResources() {
        return membersResources;
    }

    public void setMembersResources(Map<String, OutpostYield> membersResources) {
        this.membersResources = membersResources;
    }
}
