/*
 * Holds one entry of an event feed: a title, message, timestamp and int image, plus optional
 * exploration and attack details. The shorter constructors leave those optional details null. The
 * natural ordering puts the largest time first, while equals and hashCode cover every field,
 * including the read flag. Exploration details can only come from the nine-argument constructor,
 * since no setter exists for them.
 */
package com.brivofen.gota.vo.client;

import com.brivofen.gota.vo.server.Attack;

import java.util.Objects;

/**
 * Implements raw Comparable, so compareTo receives Object and casts it; sorting a list that mixes
 * in non-Event items fails with ClassCastException.
 */
public class Event implements Comparable {
    private boolean isRead;
    private String title;
    private String message;
    private long time;
    private int image;

    /**
     * Set only by the nine-argument constructor and null otherwise.
     */
    private ExploredLocation exploredLocation;

    private String attackerId;
    private String attackerName;
    private Boolean isAttackSuccess;
    /**
     * No constructor sets this, so it stays null until setUnitName is called.
     */
    private String unitName;

    private Attack attack;

    /**
     * Plain event: exploredLocation, attack details and unitName stay null, and isAttackSuccess is
     * null rather than false.
     */
    public Event(String title, String message, long time, int image) {
        this.title = title;
        this.message = message;
        this.time = time;
        this.image = image;
    }

    public Event(String title, String message, long time, int image, ExploredLocation exploredLocation, String attackerId, String attackerName, Boolean isAttackSuccess, Attack attack) {
        this.title = title;
        this.message = message;
        this.time = time;
        this.image = image;
        this.exploredLocation = exploredLocation;
        this.attackerId = attackerId;
        this.attackerName = attackerName;
        this.isAttackSuccess = isAttackSuccess;
        this.attack = attack;
    }

    /**
     * Same as the nine-argument form without exploredLocation, which stays null.
     */
    public Event(String title, String message, long time, int image, String attackerId, String attackerName, Boolean isAttackSuccess, Attack attack) {
        this.title = title;
        this.message = message;
        this.time = time;
        this.image = image;
        this.attackerId = attackerId;
        this.attackerName = attackerName;
        this.isAttackSuccess = isAttackSuccess;
        this.attack = attack;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getImage() {
        return image;
    }

    public void setImage(int image) {
        this.image = image;
    }

    public ExploredLocation getExploredLocation() {
        return exploredLocation;
    }

    public Boolean getIsAttackSuccess() {
        return isAttackSuccess;
    }

    public void setIsAttackSuccess(Boolean isAttackSuccess) {
        this.isAttackSuccess = isAttackSuccess;
    }

    public String getUnitName() {
        return unitName;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    public String getAttackerId() {
        return attackerId;
    }

    public void setAttackerId(String attackerId) {
        this.attackerId = attackerId;
    }

    public String getAttackerName() {
        return attackerName;
    }

    public void setAttackerName(String attackerName) {
        this.attackerName = attackerName;
    }

    public Attack getAttack() {
        return attack;
    }

    public void setAttack(Attack attack) {
        this.attack = attack;
    }

    public boolean isRead() {
        return isRead;
    }

    public void setRead(boolean read) {
        isRead = read;
    }

    // Newest events come first
    @Override
    public int compareTo(Object o) {
        // Only time is compared: with times 200 and 100 this returns -1 for the 200 event, so it
        // sorts first, and equal times give 0; a null argument throws NullPointerException at
        // getTime.
        final Event event = (Event) o;
        if (this.time > event.getTime()) {
            return -1;
        } else if (this.time < event.getTime()) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        Event event = (Event) o;
        // Every field counts, so two events with the same text and time differ once one is marked
        // read; ExploredLocation does not override equals, so exploredLocation matches only when
        // both events hold the same instance.
        return time == event.time &&
                image == event.image &&
                Objects.equals(title, event.title) &&
                Objects.equals(message, event.message) &&
                Objects.equals(unitName, event.unitName) &&
                Objects.equals(exploredLocation, event.exploredLocation) &&
                Objects.equals(attackerId, event.attackerId) &&
                Objects.equals(attackerName, event.attackerName) &&
                Objects.equals(isAttackSuccess, event.isAttackSuccess) &&
                Objects.equals(attack, event.attack) &&
                Objects.equals(isRead, event.isRead);
    }

    @Override
    public int hashCode() {
        // Any setter call changes this hash, so an Event should not be mutated while it sits in a
        // hash-based set or map.
        return Objects.hash(title, message, time, image, unitName, exploredLocation, attackerId, attackerName, isAttackSuccess, attack, isRead);
    }
}
