package com.brivofen.gota.vo.server;

import java.io.Serializable;

/**
 * An item the army placed on its map, by name, and whether an attack destroyed it.
 */
public class MapItem implements Serializable {

    private String name;
    private boolean isDestroyed;

    public MapItem() {
    }

    public String getName() {
        return name;
    }

    public boolean getIsDestroyed() {
        return isDestroyed;
    }
}
