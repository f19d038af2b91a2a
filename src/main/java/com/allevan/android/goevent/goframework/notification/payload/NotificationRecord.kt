/*
 * Holds one notification's id and timestamp, both nullable; toString prints the id under the label
 * "notification_id".
 */
package com.allevan.android.goevent.goframework.notification.payload

data class NotificationRecord(var notificationId: Int?, var timestamp: Int?) {

    override fun toString(): String {
        return "Notifications(notification_id=$notificationId, timestamp=$timestamp)"
    }
}
