/*
 * Holds one army's full server-side state as a mutable bean and converts it to and from JSON with
 * Gson. serialize writes every non-transient field by reflection, the public ones and accessToken
 * included, and create reads such a string back into a new instance, so the field names are the
 * JSON keys. selectiveClone builds a reduced copy that carries only a few headline values and the
 * properties map. Collections and maps are stored and returned by reference throughout, so a
 * caller that changes a list or map it passed in or got back also changes this object's state.
 */
package com.brivofen.gota.vo.server;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Java serialization of an instance also requires every non-null object reached through its fields
 * to be serializable. Gson, used by serialize and create, does not depend on this interface.
 */
public class Army implements Serializable {

    private String id;
    private String name;
    private long rank;
    private long worth;
    private long trophies;
    private long resources;
    private long oil;
    private long power;
    private long level;
    private long blackCoins;
    private int aggressiveRank;
    private String clanId;
    private long joinedClanDate;
    private LngLat lngLat;
    private List<MapItem> mapItems;
    private Map<String, String> properties;
    private List<ProductionUnit> productionUnits;
    private List<DefenceUnit> defenceUnits;
    private List<AttackUnit> attackUnits;
    private List<Attack> attacks;
    private List<NaturalResource> naturalResources;
    private List<Reward> rewards;
    /**
     * Gson writes these Integer keys as JSON object member names, which are strings, and turns
     * them back into Integer when create parses the JSON.
     */
    private Map<Integer, Integer> missionsProgress;
    /**
     * Public, and also exposed through getArmyUnits and setArmyUnits. Direct field access and the
     * accessors read and write the same reference, and Gson includes this field like any private
     * one.
     */
    public Map<String, ArmyUnit> armyUnits;
    private Map<String, Building> buildings;
    public Map<String, RndItem> rndItems;
    private int powerUsageInPrecentage;
    private long shieldDuration;
    /**
     * Public, unlike shieldDuration, yet getShieldStartTime and setShieldStartTime work on this
     * same field, so writes made either way are seen by both.
     */
    public long shieldStartTime;
    private int actions;
    private int currentMissionId;
    private int battleExperience;
    private String countryCode;
    private long lastUpdate;
    private long totalSuccessfullAttacks;
    private OfflineMode offlineMode;
    /**
     * An ordinary field, so serialize puts its value in the JSON whenever it is non-null.
     */
    private String accessToken;
    /**
     * These public commander squad fields also have accessors, so writes through either path are
     * seen by both, and all of them appear in the serialized JSON.
     */
    public String commanderSquadModule1;
    public String commanderSquadModule2;
    public String commanderSquadModule3;
    public List<String> boughtCommanderSquadModules;
    public Boolean commanderSquadInBase;
    /**
     * The initializer gives 0 when an Army is built with new. Gson also runs the no-arg
     * constructor, so a JSON object without this key still yields 0, and sessions below behaves
     * the same way.
     */
    private int usedXp = 0;
    private List<Captain> captains;
    private long sessions = 0;

    /**
     * Gson uses this constructor in create, so every field starts at its initializer or its Java
     * default (null, 0 or false) before the JSON values are applied.
     */
    public Army() {
    }

    /**
     * Sets only the nine given fields. id, rank, attacks, buildings and all the other values stay
     * null or 0 until they are set, and the three unit lists are stored as passed rather than
     * copied.
     */
    public Army(String name, long level, long power, long resources, long blackCoins, OfflineMode offlineMode, List<ProductionUnit> productionUnits, List<DefenceUnit> defenceUnits, List<AttackUnit> attackUnits) {
        this.name = name;
        this.level = level;
        this.power = power;
        this.resources = resources;
        this.blackCoins = blackCoins;
        this.offlineMode = offlineMode;
        this.productionUnits = productionUnits;
        this.defenceUnits = defenceUnits;
        this.attackUnits = attackUnits;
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

    public long getRank() {
        return rank;
    }

    public void setRank(long rank) {
        this.rank = rank;
    }

    public long getResources() {
        return resources;
    }

    public void setResources(long resources) {
        this.resources = resources;
    }

    public long getLevel() {
        return level;
    }

    public void setLevel(long level) {
        this.level = level;
    }

    public long getPower() {
        return power;
    }

    public void setPower(long power) {
        this.power = power;
    }

    public OfflineMode getOfflineMode() {
        return offlineMode;
    }

    public void setOfflineMode(OfflineMode offlineMode) {
        this.offlineMode = offlineMode;
    }

    public List<ProductionUnit> getProductionUnits() {
        return productionUnits;
    }

    public void setProductionUnits(List<ProductionUnit> productionUnits) {
        this.productionUnits = productionUnits;
    }

    public List<DefenceUnit> getDefenceUnits() {
        return defenceUnits;
    }

    public void setDefenceUnits(List<DefenceUnit> defenceUnits) {
        this.defenceUnits = defenceUnits;
    }

    public List<AttackUnit> getAttackUnits() {
        return attackUnits;
    }

    public void setAttackUnits(List<AttackUnit> attackUnits) {
        this.attackUnits = attackUnits;
    }

    public long getWorth() {
        return worth;
    }

    public void setWorth(long worth) {
        this.worth = worth;
    }

    public List<Attack> getAttacks() {
        return attacks;
    }

    public void setAttacks(List<Attack> attacks) {
        this.attacks = attacks;
    }

    public long getLastUpdate() {
        return lastUpdate;
    }

    public void setLastUpdate(long lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    public long getBlackCoins() {
        return blackCoins;
    }

    public void setBlackCoins(long blackCoins) {
        this.blackCoins = blackCoins;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public long getTotalSuccessfullAttacks() {
        return totalSuccessfullAttacks;
    }

    public void setTotalSuccessfullAttacks(long totalSuccessfullAttacks) {
        this.totalSuccessfullAttacks = totalSuccessfullAttacks;
    }

    public int getAggressiveRank() {
        return aggressiveRank;
    }

    public void setAggressiveRank(int aggressiveRank) {
        this.aggressiveRank = aggressiveRank;
    }

    public int getPowerUsageInPrecentage() {
        return powerUsageInPrecentage;
    }

    public void setPowerUsageInPrecentage(int powerUsageInPrecentage) {
        this.powerUsageInPrecentage = powerUsageInPrecentage;
    }

    /**
     * Creates a new Gson on each call and returns this object as JSON. With Gson's defaults, null
     * fields are left out of the output, so create on the result restores them as null.
     */
    public String serialize() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    /**
     * Returns null for a null argument without calling Gson. Otherwise it parses with a new Gson:
     * malformed JSON raises Gson's JsonSyntaxException, which is not caught here, and JSON keys
     * with no matching field are ignored.
     */
    public static Army create(String jsonString) {
        if (jsonString == null) {
            return null;
        }

        Gson gson = new Gson();
        return gson.fromJson(jsonString, Army.class);
    }

    /**
     * Builds a new Army holding nine values copied from this one: name, rank, worth, trophies,
     * resources, power, oil, blackCoins and properties. Everything else, including id, level,
     * accessToken and every unit, attack and building collection, stays at its default, so the
     * copy cannot stand in for the full army where those values are read.
     */
    public Army selectiveClone() {
        Army army = new Army();
        army.setName(this.name);
        army.setRank(this.rank);
        army.setWorth(this.worth);
        army.setTrophies(this.trophies);
        army.setResources(this.resources);
        army.setPower(this.power);
        army.setOil(this.oil);
        army.setBlackCoins(blackCoins);
        // The properties map is shared, not copied: a put on the clone's map also changes this
        // army's map, and the reverse.
        army.setProperties(this.properties);
        return army;
    }

    public String getClanId() {
        return clanId;
    }

    public void setClanId(String clanId) {
        this.clanId = clanId;
    }

    public long getJoinedClanDate() {
        return joinedClanDate;
    }

    public void setJoinedClanDate(long joinedClanDate) {
        this.joinedClanDate = joinedClanDate;
    }

    public Map<String, String> getProperties() {
        return properties;
    }

    public void setProperties(Map<String, String> properties) {
        this.properties = properties;
    }

    public List<MapItem> getMapItems() {
        return mapItems;
    }

    /**
     * Accepts only an ArrayList even though the field and the getter use List, so a caller holding
     * another List implementation must wrap it first. Gson sets the field directly and is not
     * bound by this signature.
     */
    public void setMapItems(ArrayList<MapItem> mapItems) {
        this.mapItems = mapItems;
    }

    public LngLat getLngLat() {
        return lngLat;
    }

    public void setLngLat(LngLat lngLat) {
        this.lngLat = lngLat;
    }

    public Map<Integer, Integer> getMissionsProgress() {
        return missionsProgress;
    }

    public void setMissionsProgress(Map<Integer, Integer> missionsProgress) {
        this.missionsProgress = missionsProgress;
    }

    public List<Reward> getRewards() {
        return rewards;
    }

    public void setRewards(List<Reward> rewards) {
        this.rewards = rewards;
    }

    public int getBattleExperience() {
        return battleExperience;
    }

    public void setBattleExperience(int battleExperience) {
        this.battleExperience = battleExperience;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public int getActions() {
        return actions;
    }

    public void setActions(int actions) {
        this.actions = actions;
    }

    public List<NaturalResource> getNaturalResources() {
        return naturalResources;
    }

    public void setNaturalResources(List<NaturalResource> naturalResources) {
        this.naturalResources = naturalResources;
    }

    public Map<String, RndItem> getRndItems() {
        return rndItems;
    }

    public void setRndItems(Map<String, RndItem> rndItems) {
        this.rndItems = rndItems;
    }

    public long getOil() {
        return oil;
    }

    public void setOil(long oil) {
        this.oil = oil;
    }

    public Map<String, Building> getBuildings() {
        return buildings;
    }

    public void setBuildings(Map<String, Building> buildings) {
        this.buildings = buildings;
    }

    public int getCurrentMissionId() {
        return currentMissionId;
    }

    public void setCurrentMissionId(int currentMissionId) {
        this.currentMissionId = currentMissionId;
    }

    public Map<String, ArmyUnit> getArmyUnits() {
        return armyUnits;
    }

    public void setArmyUnits(Map<String, ArmyUnit> armyUnits) {
        this.armyUnits = armyUnits;
    }

    public long getShieldDuration() {
        return shieldDuration;
    }

    public void setShieldDuration(long shieldDuration) {
        this.shieldDuration = shieldDuration;
    }

    public long getShieldStartTime() {
        return shieldStartTime;
    }

    public void setShieldStartTime(long shieldStartTime) {
        this.shieldStartTime = shieldStartTime;
    }

    public long getTrophies() {
        return trophies;
    }

    public void setTrophies(long trophies) {
        this.trophies = trophies;
    }

    public Boolean getCommanderSquadInBase() {
        return commanderSquadInBase;
    }

    public void setCommanderSquadInBase(Boolean commanderSquadInBase) {
        this.commanderSquadInBase = commanderSquadInBase;
    }

    public String getCommanderSquadModule1() {
        return commanderSquadModule1;
    }

    public void setCommanderSquadModule1(String commanderSquadModule1) {
        this.commanderSquadModule1 = commanderSquadModule1;
    }

    public String getCommanderSquadModule2() {
        return commanderSquadModule2;
    }

    public void setCommanderSquadModule2(String commanderSquadModule2) {
        this.commanderSquadModule2 = commanderSquadModule2;
    }

    public String getCommanderSquadModule3() {
        return commanderSquadModule3;
    }

    public void setCommanderSquadModule3(String commanderSquadModule3) {
        this.commanderSquadModule3 = commanderSquadModule3;
    }

    public List<String> getBoughtCommanderSquadModules() {
        return boughtCommanderSquadModules;
    }

    public void setBoughtCommanderSquadModules(List<String> boughtCommanderSquadModules) {
        this.boughtCommanderSquadModules = boughtCommanderSquadModules;
    }

    public List<Captain> getCaptains() {
        return captains;
    }

    public void setCaptains(List<Captain> captains) {
        this.captains = captains;
    }

    public int getUsedXp() {
        return usedXp;
    }

    public void setUsedXp(int usedXp) {
        this.usedXp = usedXp;
    }

    public long getSessions() {
        return sessions;
    }

    public void setSessions(long sessions) {
        this.sessions = sessions;
    }

    /**
     * Gson stores enum constants by name, so renaming a constant makes JSON written earlier read
     * back as null for that field.
     */
    public enum OfflineMode {
        DEFENCE,
        PRODUCTION
    }

    /**
     * Nested and public, so other classes refer to it as Army.UnitCategory. NONE is one of its
     * eight constants and is a different thing from a null value.
     */
    public enum UnitCategory {
        INFANTRY_CORPS,
        ARTILLERY_CORPS,
        ARMOURED_CORPS,
        AIR_FORCE,
        NAVAL_FORCE,
        CARGO,
        MISSILE,
        NONE
    }
}
