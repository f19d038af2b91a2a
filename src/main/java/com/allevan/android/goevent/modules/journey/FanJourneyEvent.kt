/*
 * Holds one geofence transition at a venue, with its time, coordinates and optional show id.
 * toString renders it as a pipe-separated line and names the transition with a word.
 */
package com.allevan.android.goevent.modules.journey

import com.google.android.gms.location.Geofence
import java.util.Date

data class FanJourneyEvent(
    val venueId: String?,
    val transitionType: Int,
    val timestamp: Date?,
    val latitude: Double,
    val longitude: Double,
    val showId: Int? = null
) {
    override fun toString(): String {
        val type = when (transitionType) {
            Geofence.GEOFENCE_TRANSITION_ENTER -> "enter"
            // All three transition words are five characters, "exit " by its trailing space.
            // Unknown types print "?", and a null showId prints 0.
            Geofence.GEOFENCE_TRANSITION_EXIT -> "exit "
            Geofence.GEOFENCE_TRANSITION_DWELL -> "dwell"
            else -> "?"
        }
        return "$venueId | $type | $timestamp | $latitude | $longitude | ${showId ?: "0"}"
    }
}
