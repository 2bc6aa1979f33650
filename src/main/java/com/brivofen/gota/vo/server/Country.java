/*
 * Holds one country's summary as the server sent it. Every value is read through a plain getter
 * that returns the field as stored. The no-argument constructor is the only one, and name is the
 * only value with a setter, so no other value is changed by these methods.
 */
package com.brivofen.gota.vo.server;

import java.util.List;

/**
 * A country as the server sums it up over its colonies: rank, worth, colony count, chief
 * commander, tax rates (percent), building totals and its wars. Each War is seen from this
 * country: its enemy is the other side and its result is this country's result.
 */
public class Country {

    private String id;
    private String countryCode;
    private String name;
    private long rank;
    private long worth;
    private long totalColonies;
    /**
     * An id, not a name. It stays null when no value was set.
     */
    private String chiefCommanderId;
    /**
     * Nothing here checks the rates, so a value outside 0 to 100 is returned as given.
     */
    private int workersTaxRate;
    private int soldiersTaxRate;
    /**
     * Kept apart from wars, and nothing in this class keeps the two in step.
     */
    private boolean hasActiveWar;
    private long totalPowerPlants;
    private long totalPowerPlantsPower;
    private long totalGoldMines;
    private long totalGoldMinesProduce;
    private long totalCivilianBuildings;
    private long totalCivilianBuildingsWorkers;
    private long totalAttackBuildings;
    private long totalAttackBuildingsWorkers;
    /**
     * Null until set. getWars returns this same list, so changes a caller makes to it show up in
     * this object.
     */
    private List<War> wars;

    public Country() {
    }

    public String getId() {
        return id;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getName() {
        return name;
    }

    /**
     * The one setter, so name is the only value a caller can replace after the object is built.
     */
    public void setName(String name) {
        this.name = name;
    }

    public long getRank() {
        return rank;
    }

    public long getWorth() {
        return worth;
    }

    public long getTotalColonies() {
        return totalColonies;
    }

    public String getChiefCommanderId() {
        return chiefCommanderId;
    }

    public int getWorkersTaxRate() {
        return workersTaxRate;
    }

    public int getSoldiersTaxRate() {
        return soldiersTaxRate;
    }

    public boolean isHasActiveWar() {
        return hasActiveWar;
    }

    public long getTotalPowerPlants() {
        return totalPowerPlants;
    }

    public long getTotalPowerPlantsPower() {
        return totalPowerPlantsPower;
    }

    public long getTotalGoldMines() {
        return totalGoldMines;
    }

    public long getTotalGoldMinesProduce() {
        return totalGoldMinesProduce;
    }

    public long getTotalCivilianBuildings() {
        return totalCivilianBuildings;
    }

    public long getTotalCivilianBuildingsWorkers() {
        return totalCivilianBuildingsWorkers;
    }

    public long getTotalAttackBuildings() {
        return totalAttackBuildings;
    }

    public long getTotalAttackBuildingsWorkers() {
        return totalAttackBuildingsWorkers;
    }

    public List<War> getWars() {
        return wars;
    }
}
