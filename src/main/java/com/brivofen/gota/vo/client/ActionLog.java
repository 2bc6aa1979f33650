package com.brivofen.gota.vo.client;

/**
 * One player action kept for the server's usage log: when it happened (ms since the epoch), the
 * screen, the action and, for some actions, a value such as the tutorial step. ActionsLogManager
 * stores these with Gson and sends them in batches.
 */
public class ActionLog {

    private long date;
    private String screenName;
    private String action;
    private String value;

    public ActionLog() {
    }

    public ActionLog(long date, String screenName, String action) {
        this.date = date;
        this.screenName = screenName;
        this.action = action;
    }

    public ActionLog(long date, String screenName, String action, String value) {
        this.date = date;
        this.screenName = screenName;
        this.action = action;
        this.value = value;
    }
}
