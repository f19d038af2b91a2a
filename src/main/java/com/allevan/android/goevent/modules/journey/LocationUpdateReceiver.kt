/*
 * Receives location broadcasts. For intents carrying a LocationResult, it takes the last location
 * and formats its latitude and longitude into a message string.
 */
package com.allevan.android.goevent.modules.journey

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.location.Location

import com.google.android.gms.location.LocationResult

class LocationUpdateReceiver : BroadcastReceiver() {
    private val TAG = "LocationReceiver"

    override fun onReceive(context: Context?, intent: Intent?) {
        if (LocationResult.hasResult(intent)) {
            val locationResult = LocationResult.extractResult(intent)
            // A null location formats both coordinates as null.
            val location: Location? = locationResult?.lastLocation
            val message = "Location: (${location?.latitude},${location?.longitude})"
        }
    }
}
