package com.brivofen.gota.vo.client;

/**
 * A notification to show on the device: its title and text, and the request code that tells it
 * apart from the other notifications.
 */
public class ColonyNotification {

    private int requestCode;
    private String title;
    private String text;

    public ColonyNotification() {
    }

    public int getRequestCode() {
        return requestCode;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }
}
