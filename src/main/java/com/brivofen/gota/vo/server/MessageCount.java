package com.brivofen.gota.vo.server;

/**
 * How many new messages there are, and the time (ms since the epoch) the count was taken; the next
 * count asks for messages after lastUpdate.
 */
public class MessageCount {

    private long count;
    private long lastUpdate;

    public MessageCount() {
    }

    public MessageCount(long count, long lastUpdate) {
        this.count = count;
        this.lastUpdate = lastUpdate;
    }

    public long getCount() {
        return count;
    }

    public long getLastUpdate() {
        return lastUpdate;
    }
}
