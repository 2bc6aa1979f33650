package com.brivofen.gota.vo.server;

/**
 * A chat message: sender and receiver by name and id, the text, and when it was sent (ms since the
 * epoch). For a clan message the receiver is the clan.
 */
public class Message {

    private String from;
    private String fromId;
    private String to;
    private String toId;
    private String message;
    private long date;

    public Message() {
    }

    public String getFrom() {
        return from;
    }

    public String getFromId() {
        return fromId;
    }

    public String getTo() {
        return to;
    }

    public String getToId() {
        return toId;
    }

    public String getMessage() {
        return message;
    }

    public long getDate() {
        return date;
    }
}
