/*
 * Pairs a message with its notification records; toString prints them under the label "Payload".
 */
package com.allevan.android.goevent.goframework.notification.payload

data class NotificationPayload2(var message: String?, var notifications: List<NotificationRecord>?) {

    override fun toString(): String {
        return "Payload(message=$message, notifications=$notifications)"
    }
}
