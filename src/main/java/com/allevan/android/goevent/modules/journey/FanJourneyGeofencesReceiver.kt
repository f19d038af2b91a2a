/*
 * Receives geofence transition broadcasts and queues them for FanJourneyGeofencesService, ignoring
 * any call where the context or intent is null.
 */
package com.allevan.android.goevent.modules.journey

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class FanJourneyGeofencesReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        if (context == null || intent == null) {
            return
        }
        FanJourneyGeofencesService.enqueueWork(context, intent)
    }
}
