package com.allevan.android.goevent.goframework.notification.history.payload

import com.allevan.android.goevent.goframework.notification.payload.NotificationRecord
import com.google.gson.annotations.SerializedName

/** The notification history the history server answers: one record (id, timestamp) per notification sent. */
data class NotificationHistoryPayload(@SerializedName("notifications") var records: List<NotificationRecord>?)
