package com.welredor.android.storage

/** A change of the user or session the cached data belongs to. */
data class CacheUpdateEvent(val userId: String, val sessionId: String)
