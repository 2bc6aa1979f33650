package main.java.createix.com.battleactionlib.model;

import main.java.createix.com.battleactionlib.utils.Point;

/**
 * Pixel correction added to a building's position when it is drawn at one level.
 */
public class BuildingCorrectionsDescriptor {
    private final String name;
    private final int level;
    private final Point buildingCorrection;

    public BuildingCorrectionsDescriptor(String name, int level, Point buildingCorrection) {
        this.name = name;
        this.level = level;
        this.buildingCorrection = buildingCorrection;
    }

    public String getName() {
        return name;
    }

    public int getLevel() {
        return level;
    }

    public Point getBuildingCorrection() {
        return buildingCorrection;
    }
}
