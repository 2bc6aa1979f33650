package com.brivofen.gota.vo.server;

import java.io.Serializable;

/**
 * The level of one building of a colony, by building name. Level 0 means not built. name and level
 * are public, so callers may read them without the getters.
 */
public class Building implements Serializable {

    public String name;
    public int level;

    public Building() {
    }

    public Building(String name, int level) {
        this.name = name;
        this.level = level;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }
}
