package com.welredor.android

/** Tracks named events with their properties. */
interface EventTracker {
    fun track(eventName: String, properties: EventProperties? = null)
}
