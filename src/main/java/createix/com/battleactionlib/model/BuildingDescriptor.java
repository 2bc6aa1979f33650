/*
 * Holds placement data for one building: its name, its model type, where the building and its
 * crane sit as Points, and how many tiles each covers. The model type and both tile counts are
 * fixed at construction, while the name, the locations and the construction flag can change.
 */
package main.java.createix.com.battleactionlib.model;

import main.java.createix.com.battleactionlib.utils.Point;

public class BuildingDescriptor {
    private String name;
    private final ColonyModel.VisualModelType visualModelType;
    private Point buildingLocation;
    private Point craneLocation;
    /**
     * Not a constructor argument, so it starts false and changes only through
     * setUnderConstruction.
     */
    private boolean isUnderConstruction;
    private final int buildingNumberOfTiles;
    private final int craneNumberOfTiles;

    /**
     * The Point arguments are stored as given, not copied, so later changes to those objects show
     * through getBuildingLocation and getCraneLocation.
     */
    public BuildingDescriptor(String name, ColonyModel.VisualModelType visualModelType, Point buildingLocation, Point craneLocation, int buildingNumberOfTiles, int craneNumberOfTiles) {
        this.name = name;
        this.visualModelType = visualModelType;
        this.buildingLocation = buildingLocation;
        this.craneLocation = craneLocation;
        this.buildingNumberOfTiles = buildingNumberOfTiles;
        this.craneNumberOfTiles = craneNumberOfTiles;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ColonyModel.VisualModelType getVisualModelType() {
        return visualModelType;
    }

    public Point getBuildingLocation() {
        return buildingLocation;
    }

    public void setBuildingLocation(Point buildingLocation) {
        this.buildingLocation = buildingLocation;
    }

    public Point getCraneLocation() {
        return craneLocation;
    }

    public void setCraneLocation(Point craneLocation) {
        this.craneLocation = craneLocation;
    }

    public boolean isUnderConstruction() {
        return isUnderConstruction;
    }

    public void setUnderConstruction(boolean underConstruction) {
        isUnderConstruction = underConstruction;
    }

    public int getBuildingNumberOfTiles() {
        return buildingNumberOfTiles;
    }

    public int getCraneNumberOfTiles() {
        return craneNumberOfTiles;
    }
}
