/*
 * One named entry in ColonyModel's slot list, with a construction flag and the BuildingModel it
 * holds. The no-arg constructor leaves the name and building null and the flag false, so those
 * values come only from the setters. It is written into ColonyModel's JSON along with its
 * building.
 */
package main.java.createix.com.battleactionlib.model;

import java.io.Serializable;

public class SlotModel implements Serializable {
    private String name;
    private boolean underConstruction;
    /**
     * Can be null, for example after the no-arg constructor.
     */
    private BuildingModel building;

    public SlotModel() {
    }

    public SlotModel(String name, boolean underConstruction, BuildingModel building) {
        this.name = name;
        this.underConstruction = underConstruction;
        this.building = building;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isUnderConstruction() {
        return underConstruction;
    }

    public void setUnderConstruction(boolean underConstruction) {
        this.underConstruction = underConstruction;
    }

    public BuildingModel getBuilding() {
        return building;
    }

    public void setBuilding(BuildingModel building) {
        this.building = building;
    }
}
