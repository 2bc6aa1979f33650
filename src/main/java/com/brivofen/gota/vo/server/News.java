package com.brivofen.gota.vo.server;

/**
 * A global news item: title, sub title, type (such as "OUTPOST") and time (ms since the epoch).
 */
public class News {

    private String title;
    private String subTitle;
    private String type;
    private long time;

    public News() {
    }

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getType() {
        return type;
    }

    public long getTime() {
        return time;
    }
}
