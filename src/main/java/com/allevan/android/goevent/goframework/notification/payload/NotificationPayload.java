/*
 * An immutable value holder for a notification's tag, message, type and timestamp, handed to
 * NotificationHandler as its Payload. All four values are set once in the constructor and exposed
 * through getters only.
 */
package com.allevan.android.goevent.goframework.notification.payload;

import com.allevan.android.goevent.goframework.notification.NotificationHandler;

public class NotificationPayload implements NotificationHandler.Payload {

    private String tag;
    private String message;
    private int type;
    private long timestamp;

    public NotificationPayload(String tag, String message, int type, long timestamp) {
        this.tag = tag;
        this.message = message;
        this.type = type;
        this.timestamp = timestamp;
    }

    public String getTag() {
        return tag;
    }

    public String getMessage() {
        return message;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getType() {
        return type;
    }

}
