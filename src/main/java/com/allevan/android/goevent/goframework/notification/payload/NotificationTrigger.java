package com.allevan.android.goevent.goframework.notification.payload;

import com.allevan.android.goevent.goframework.notification.NotificationHandler;

/**
 * Payload of a reminder: the id of the notification to post and the show it is about.
 */
public class NotificationTrigger implements NotificationHandler.Payload {

    private final String notificationId;
    private final int showId;

    public NotificationTrigger(String notificationId, int showId) {
        this.notificationId = notificationId;
        this.showId = showId;
    }

    public String getNotificationId() {
        return notificationId;
    }

    public int getShowId() {
        return showId;
    }
}
