package com.brivofen.gota.vo.server;

import java.io.Serializable;

/**
 * The level a research item has reached, by research name. Level 0 means not researched.
 */
public class RndItem implements Serializable {

    private String name;
    private int level;

    public RndItem() {
    }

    public RndItem(String name, int level) {
        this.name = name;
        this.level = level;
    }

    public String getName() {
        return name;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }
}
