/*
 * Receives the outcome of a notification handler: either a built notification or a
 * NotificationException whose message explains why none was built.
 */
package com.allevan.android.goevent.goframework.notification;

import com.allevan.android.goevent.goframework.notification.model.notification.BaseNotification;

public interface NotificationCallback {

    void onError(NotificationException exception);

    void acceptNotification(BaseNotification notification);

    class NotificationException extends Exception {
        public NotificationException(String message) {
            super(message);
        }
    }

}
