package com.welredor.android.storage.room.entity

import java.util.Date

/** A tracked event as the `events` table keeps it until it is published ([welredorId] set by the server). */
data class CachedEvent(
    val id: Long = 0L,
    val userId: String?,
    val name: String?,
    val time: Date,
    val sessionId: String?,
    val visitId: String?,
    val segments: List<Int>?,
    val properties: Map<String, Any>?,
    val welredorId: String? = UNPUBLISHED
) {
    companion object {
        const val UNPUBLISHED = "UNPUBLISHED"
    }
}
