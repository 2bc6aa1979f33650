package com.brivofen.gota.vo.server;

import com.brivofen.gota.storage.NotificationsManager;
import com.brivofen.gota.vo.client.ColonyNotification;

import java.util.Map;

/**
 * The notifications the server has for a colony, at most one per type. Gson writes the enum keys
 * by name.
 */
public class ColonyNotifications {

    private Map<NotificationsManager.NotificationType, ColonyNotification> notifications;

    public ColonyNotifications() {
    }

    public Map<NotificationsManager.NotificationType, ColonyNotification> getNotifications() {
        return notifications;
    }
}
