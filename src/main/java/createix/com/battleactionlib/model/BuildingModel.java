package main.java.createix.com.battleactionlib.model;

import java.io.Serializable;

/**
 * The building standing in a slot; its level picks the sprite the slot draws.
 */
public class BuildingModel implements Serializable {
    private int level;

    public BuildingModel(int level) {
        this.level = level;
    }

    public int getLevel() {
        return level;
    }
}
