package com.brivofen.gota.vo.server;

/**
 * One entry of the battle log in an attack result, shown as a timeline: when it happened (ms since
 * the epoch) and what happened.
 */
public class AttackLog {

    private long time;
    private String message;

    public AttackLog() {
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
