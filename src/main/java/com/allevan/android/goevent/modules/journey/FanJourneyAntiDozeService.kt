/*
 * Runs as queued background work each time the anti-doze alarm fires. It first re-arms the next
 * alarm through FanJourneyAntiDozeUtil, then gets a fused location client and, if fine location
 * permission is granted, registers for location updates that are delivered by broadcast to
 * LocationUpdateReceiver. Re-arming comes before the permission check, so the alarm chain
 * continues even while permission is missing. mLocationClient is assigned in onHandleWork just
 * before startLocationUpdates reads it, and that order must be kept.
 */
package com.allevan.android.goevent.modules.journey

import android.Manifest.permission
import android.annotation.SuppressLint
import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.text.format.DateUtils
import androidx.core.app.JobIntentService
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.allevan.android.goevent.goframework.binding.PermissionManager

/**
 * Anti-Doze Service
 * Regularly wakes the phone up and initiates a location request
 */
class FanJourneyAntiDozeService : JobIntentService() {

    companion object {

        /**
         * JobIntentService queues all work for one service class under one job id, and every
         * anti-doze request uses this value.
         */
        private var JOB_ID: Int = 1010

        fun enqueueWork(context: Context, intent: Intent) {
            JobIntentService.enqueueWork(context, FanJourneyAntiDozeService::class.java, JOB_ID, intent)
        }
    }

    private val TAG = "AntiDozeService"

    private var mLocationClient: FusedLocationProviderClient? = null

    /**
     * A fix is reported only after at least 10 m of movement. Updates may be batched for up to an
     * hour, and the request lapses two days after it is made.
     */
    private val mLocationRequest: LocationRequest = LocationRequest.create()
        // Set the minimum displacement between location updates in metres
        .setSmallestDisplacement(10f) // 10 meters
        .setExpirationDuration(2 * AlarmManager.INTERVAL_DAY) // expires after 2 days
        .setMaxWaitTime(AlarmManager.INTERVAL_HOUR) // force the flow of the events after one hour
        .setFastestInterval((15 * DateUtils.SECOND_IN_MILLIS).toLong())
        .setInterval((10 * DateUtils.SECOND_IN_MILLIS).toLong())
        .setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY)

    /**
     * Request code 0 with FLAG_UPDATE_CURRENT yields the same PendingIntent on every call. A new
     * location request on it therefore replaces the earlier registration instead of adding a
     * second one.
     */
    private fun getLocationPendingIntent(): PendingIntent {
        val intent = Intent(this, LocationUpdateReceiver::class.java)
        return PendingIntent.getBroadcast(
            this,
            0,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT
        )
    }

    /**
     * Launches the location updates request only if we have the fine location permission
     */
    @SuppressLint("MissingPermission")
    private fun startLocationUpdates() {
        val isPermissionGranted =
            PermissionManager.isPermissionGranted(
            applicationContext,
            permission.ACCESS_FINE_LOCATION
        )
        if (isPermissionGranted) {
            // When the client is null, no request is made; onHandleWork sets it immediately before
            // calling this.
            mLocationClient?.let {
                it.requestLocationUpdates(mLocationRequest, getLocationPendingIntent())
            }
        }
    }

    override fun onHandleWork(intent: Intent) {
        FanJourneyAntiDozeUtil.setLocationRequestAlarm(applicationContext)
        mLocationClient = LocationServices.getFusedLocationProviderClient(this)
        startLocationUpdates()
    }
}
