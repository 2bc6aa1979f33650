/*
 * Records one attack between two armies: its type, level, time and result, unit and upgrade counts
 * keyed by string, both sides' names and ids, commander squad use, captains and activity items. It
 * is a mutable bean with no logic, and its lists and maps are stored and returned by reference.
 */
package com.brivofen.gota.vo.server;

import java.util.List;
import java.util.Map;

public class Attack {

    private String id;
    private String type;
    private int level;
    private long time;
    private AttackResult attackResult;
    /**
     * The values are Long wrappers, so looking up an absent key returns null, and unboxing that
     * null into a long throws NullPointerException. upgrades behaves the same way.
     */
    private Map<String, Long> units;
    private Map<String, Long> upgrades;
    /**
     * A Boolean wrapper, so it can be null as well as true or false. Unboxing it into a boolean
     * while it is null throws NullPointerException, and withCommanderSquad behaves the same way.
     */
    private Boolean updated;
    private String attackerName;
    private String attackerId;
    private String enemyName;
    private String enemyId;
    private Boolean withCommanderSquad;
    /**
     * Independent of withCommanderSquad: setting one never changes the other.
     */
    private List<String> commanderSquadModules;
    private List<Captain> captains;
    private List<AttackActivityItem> activityItems;

    public Attack() {
    }

    /**
     * Fills five fields only. id, level, upgrades, the names and ids, the commander squad data,
     * captains and activity items stay null or 0 until their setters run.
     */
    public Attack(String type, long time, AttackResult attackResult, Map<String, Long> units, Boolean updated) {
        this.type = type;
        this.time = time;
        this.attackResult = attackResult;
        this.units = units;
        this.updated = updated;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public AttackResult getAttackResult() {
        return attackResult;
    }

    public void setAttackResult(AttackResult attackResult) {
        this.attackResult = attackResult;
    }

    public Map<String, Long> getUnits() {
        return units;
    }

    public void setUnits(Map<String, Long> units) {
        this.units = units;
    }

    public Boolean getUpdated() {
        return updated;
    }

    public void setUpdated(Boolean updated) {
        this.updated = updated;
    }

    public String getAttackerName() {
        return attackerName;
    }

    public void setAttackerName(String attackerName) {
        this.attackerName = attackerName;
    }

    public String getAttackerId() {
        return attackerId;
    }

    public void setAttackerId(String attackerId) {
        this.attackerId = attackerId;
    }

    public Map<String, Long> getUpgrades() {
        return upgrades;
    }

    public void setUpgrades(Map<String, Long> upgrades) {
        this.upgrades = upgrades;
    }

    public String getEnemyName() {
        return enemyName;
    }

    public void setEnemyName(String enemyName) {
        this.enemyName = enemyName;
    }

    public String getEnemyId() {
        return enemyId;
    }

    public void setEnemyId(String enemyId) {
        this.enemyId = enemyId;
    }

    public Boolean getWithCommanderSquad() {
        return withCommanderSquad;
    }

    public void setWithCommanderSquad(Boolean withCommanderSquad) {
        this.withCommanderSquad = withCommanderSquad;
    }

    public List<String> getCommanderSquadModules() {
        return commanderSquadModules;
    }

    public void setCommanderSquadModules(List<String> commanderSquadModules) {
        this.commanderSquadModules = commanderSquadModules;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public List<Captain> getCaptains() {
        return captains;
    }

    public void setCaptains(List<Captain> captains) {
        this.captains = captains;
    }

    public List<AttackActivityItem> getActivityItems() {
        return activityItems;
    }

    public void setActivityItems(List<AttackActivityItem> activityItems) {
        this.activityItems = activityItems;
    }
}
