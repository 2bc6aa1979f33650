package com.brivofen.gota.action.engine.model;

/**
 * Holds the objects shown on the home base map. The screen creates one when it starts; nothing is
 * placed in it yet.
 */
public class MapObjectContainer {

    public MapObjectContainer() {
    }
}
