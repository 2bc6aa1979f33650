/*
 * Pairs one map location with the list of locations next to it as a serializable node. The list is
 * stored by reference, so serializing the node also needs that list and each of its elements to be
 * serializable.
 */
package com.brivofen.gota.vo.server;

import java.io.Serializable;
import java.util.List;

public class MapLocationsNode implements Serializable {
    private MapLocation mapLocation;
    private List<MapLocation> neighbours;

    public MapLocationsNode(){}

    public MapLocationsNode(MapLocation mapLocation, List<MapLocation> neighbours) {
        this.mapLocation = mapLocation;
        this.neighbours = neighbours;
    }

    public MapLocation getMapLocation() {
        return mapLocation;
    }

    public void setMapLocation(MapLocation mapLocation) {
        this.mapLocation = mapLocation;
    }

    public List<MapLocation> getNeighbours() {
        return neighbours;
    }

    public void setNeighbours(List<MapLocation> neighbours) {
        this.neighbours = neighbours;
    }
}
