/*
 * Decodes each queued geofencing intent and passes the event to FanJourneyManager once per
 * triggering geofence, identified by that geofence's request id. An intent that reports an error
 * ends the work after its code is read, and nothing further is done with it.
 */
package com.allevan.android.goevent.modules.journey

import android.content.Context
import android.content.Intent
import androidx.core.app.JobIntentService
import com.google.android.gms.location.GeofencingEvent

class FanJourneyGeofencesService : JobIntentService() {

    companion object {

        private var JOB_ID: Int = 1000

        fun enqueueWork(context: Context, intent: Intent) {
            JobIntentService.enqueueWork(context, FanJourneyGeofencesService::class.java, JOB_ID, intent)
        }
    }

    private val TAG = "GeofencesService"

    override fun onHandleWork(intent: Intent) {
        val geofenceEvent = GeofencingEvent.fromIntent(intent)

        if (geofenceEvent.hasError()) {
            val errorCode = geofenceEvent.errorCode
            val errorMessage = "Geofencing error: $errorCode"
            return
        }

        // One transition that crosses several geofences at once gives one handleGeofencingEvent
        // call per geofence, and all of those calls share the same event.
        geofenceEvent.triggeringGeofences.forEach { geofence ->
            FanJourneyManager.from(this).handleGeofencingEvent(geofenceEvent, geofence.requestId)
        }
    }
}
