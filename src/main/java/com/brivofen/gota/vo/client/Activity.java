package com.brivofen.gota.vo.client;

import com.brivofen.gota.vo.server.Attack;
import com.brivofen.gota.vo.server.MapLocation;

import java.util.List;
import java.util.Map;

/**
 * A task force on its way: what it does, where it goes, when it left (ms since the epoch), the
 * units it took, its status and the message shown for it. Activities sort by start time, the one
 * that left first first.
 */
public class Activity implements Comparable<Activity> {

    private ActivityType activityType;
    private String id;
    private String title;
    private String message;
    private long startTime;
    private STATUS status;
    private MapLocation mapLocation;
    /**
     * The outpost attack a reinforcement or shipment belongs to; null for other activities.
     */
    private Attack attack;
    private List<ArmyUnitAmount> totalUnitsForAttack;
    private boolean withCommanderSquad;
    /**
     * Extra values by name, such as "SHIP_AMOUNT" for a shipment; null when there are none.
     */
    private Map<String, String> properties;

    public Activity() {
    }

    public Activity(ActivityType activityType, String id, String title, String message, long startTime, STATUS status,
                    MapLocation mapLocation, Attack attack, List<ArmyUnitAmount> totalUnitsForAttack) {
        this.activityType = activityType;
        this.id = id;
        this.title = title;
        this.message = message;
        this.startTime = startTime;
        this.status = status;
        this.mapLocation = mapLocation;
        this.attack = attack;
        this.totalUnitsForAttack = totalUnitsForAttack;
    }

    public ActivityType getActivityType() {
        return activityType;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public STATUS getStatus() {
        return status;
    }

    public void setStatus(STATUS status) {
        this.status = status;
    }

    public MapLocation getMapLocation() {
        return mapLocation;
    }

    public Attack getAttack() {
        return attack;
    }

    public List<ArmyUnitAmount> getTotalUnitsForAttack() {
        return totalUnitsForAttack;
    }

    public boolean isWithCommanderSquad() {
        return withCommanderSquad;
    }

    public void setWithCommanderSquad(boolean withCommanderSquad) {
        this.withCommanderSquad = withCommanderSquad;
    }

    public Map<String, String> getProperties() {
        return properties;
    }

    public void setProperties(Map<String, String> properties) {
        this.properties = properties;
    }

    @Override
    public int compareTo(Activity other) {
        if (this.startTime < other.startTime) {
            return -1;
        } else if (this.startTime > other.startTime) {
            return 1;
        } else {
            return 0;
        }
    }

    public enum ActivityType {
        EXPLORATION,
        ATTACK,
        REINFORCE_OUTPOST,
        REINFORCE_OUTPOST_ATTACK,
        SHIP_OUTPOST_RESOURCES
    }

    /**
     * ARRIVING, then ATTACKING at the target, RETURNING, and FINISHED. FINISH_NOW asks for the
     * activity to be completed at once.
     */
    public enum STATUS {
        ARRIVING,
        ATTACKING,
        RETURNING,
        FINISHED,
        FINISH_NOW
    }
}
