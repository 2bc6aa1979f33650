package com.brivofen.gota.vo.server;

/**
 * One line of an outpost attack's activity: a message and sub message, when it happened (ms since
 * the epoch), and the attack it belongs to while that attack is still running.
 */
public class AttackActivityItem {

    private String id;
    private long date;
    private String message;
    private String subMessage;
    private Attack attack;

    public AttackActivityItem() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getSubMessage() {
        return subMessage;
    }

    public void setSubMessage(String subMessage) {
        this.subMessage = subMessage;
    }

    public Attack getAttack() {
        return attack;
    }

    public void setAttack(Attack attack) {
        this.attack = attack;
    }
}
