/*
 * Watches geofences around the venues listed in configuration and records which shows the user
 * attends. When the user dwells at a venue, the show running there is marked as attended and every
 * transition is logged. It can also attach those logs to an email intent. A single instance,
 * obtained through from(), is also the permission callback: a granted location permission starts
 * monitoring, and a granted storage permission sends the email intent held in emailIntent. Whether
 * monitoring is active is stored as a flag in SecurePreferences.
 */
package com.allevan.android.goevent.modules.journey

import android.Manifest
import android.annotation.SuppressLint
import android.app.PendingIntent
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.fragment.app.FragmentActivity
import app.artists.NotificationChannels.EventPhase
import com.google.android.gms.location.Geofence
import com.google.android.gms.location.GeofencingEvent
import com.google.android.gms.location.GeofencingRequest
import com.google.android.gms.location.LocationServices
import com.allevan.android.goevent.gcframework.database.CursorUtils
import com.allevan.android.goevent.gcframework.database.DateFormatter
import com.allevan.android.goevent.goframework.binding.PermissionManager
import com.allevan.android.goevent.goframework.binding.PreferenceKeys
import com.allevan.android.goevent.goframework.codec.SecurePreferences
import com.allevan.android.goevent.goframework.data.ContentCache
import com.allevan.android.goevent.goframework.manager.ConfigManager
import com.allevan.android.goevent.goframework.manager.GOAnalyticsManager
import com.allevan.android.goevent.goframework.manager.ManagerFlushable
import com.allevan.android.goevent.modules.journey.extension.fromPartial
import com.allevan.android.goevent.modules.journey.extension.minus
import com.allevan.android.goevent.modules.journey.extension.string
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.Date
import java.util.Locale

/**
 * The constructor is private, so callers get the shared instance through from().
 */
class FanJourneyManager private constructor(
        private val context: Context
) : PermissionManager.PermissionCallback(PermissionManager.PermissionType.LOCATION), ManagerFlushable {

    private val TAG = "FanJourneyManager"
    private val FILENAME_EXT = ".log"

    private val persistence = FanJourneyPersistence(context)
    /**
     * Parsed once when the instance is built, so a later config change is not seen by the geofence
     * expiration below.
     */
    private val endDate: Date? = DateFormatter.parseDate(ConfigManager(context).getValue("general_date_end"))

    private val client = LocationServices.getGeofencingClient(context)

    private val geofenceServicePendingIntent: PendingIntent = PendingIntent.getBroadcast(
                context, 0, Intent(context, FanJourneyGeofencesReceiver::class.java),
                PendingIntent.FLAG_UPDATE_CURRENT)

    /**
     * Shared template that fromPartial turns into one geofence per venue. The expiration is the
     * time left until endDate, measured at construction: an end two hours away gives 7,200,000 ms.
     * With no end date it is 0.
     */
    private val baseGeofenceBuilder = Geofence.Builder()
            .setExpirationDuration(if (endDate == null) 0L else endDate.time - System.currentTimeMillis())
            .setLoiteringDelay(getGeofenceLoiteringDelay())
            .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER or Geofence.GEOFENCE_TRANSITION_DWELL)
            .setNotificationResponsiveness(getGeofenceResponsiveness())

    /**
     * Loaded once; clearShowsRemoved empties this copy and saves it back.
     */
    private var showsRemoved: HashSet<String> = FanJourneyPersistence(context).loadShowsRemoved()

    companion object {
        private var instance: FanJourneyManager? = null

        // Stores the application context, so the cached instance keeps no activity alive.
        fun from(context: Context): FanJourneyManager = instance ?: FanJourneyManager(context.applicationContext).apply { instance = this }
        // 30 minutes in milliseconds, 1,800,000.
        val LOITERING_DEFAULT: Int = 30 * 60 * 1000

        // 15 minutes in milliseconds, 900,000.
        private val RESPONSIVENESS_DEFAULT: Int = 15 * 60 * 1000
    }

    /**
     * A null intent does nothing. Each log is written to cache/fanJourney/<filename>.log and
     * shared through the FileProvider authority packageName + ".pt.fancam". A file that fails with
     * IOException is skipped, so the list only holds files that were written.
     */
    private fun addAttachmentAndStartActivity(intent: Intent?) {
        intent?.let { emailIntent ->
            val uriList: ArrayList<Uri> = ArrayList()
            val directory = File(context.cacheDir, "fanJourney").apply { mkdirs() }

            persistence.filenameToLog().forEach { (filename, log) ->
                val file = File(directory, filename + FILENAME_EXT)

                try {
                    val stream = FileOutputStream(file)
                    stream.write(log.toByteArray())
                    stream.close()
                    uriList.add(FileProvider.getUriForFile(context, context.packageName + ".pt.fancam", file))

                } catch (exception: IOException) {
                }
            }

            emailIntent.apply {
                // NEW_TASK is needed because the activity is started from the application context;
                // the read grant lets the receiving app open the content URIs.
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION)
                putParcelableArrayListExtra(Intent.EXTRA_STREAM, uriList)
                type = "text/plain"
            }

            try {
                // When no app can handle the intent, the exception is caught and nothing is shown.
                context.startActivity(emailIntent)

            } catch (exception: ActivityNotFoundException) {
            }
        }
    }

    /**
     * Returns the _id of the first matching row, or null when no show matches or the cursor is
     * null.
     */
    private fun findCurrentShow(venueId: String): Int? {
        return Date().let { currentTime ->
            val lastShowStartTime = currentTime.minus(getGeofenceLoiteringDelay() / 60000)
            // Show at the venue that began at least one loitering delay ago and is still running
            // (75 minutes after its start when no end time is set)
            val showsQuery = String.format(
                    Locale.ROOT,
                    "SELECT " +
                    "_id          AS ShowId, " +
                    "object_title AS Title, " +
                    "date_start   AS ShowDateStart, " +
                    "time_start   AS ShowTimeStart, " +
                    "date_end     AS ShowDateEnd, " +
                    "time_end     AS ShowTimeEnd " +
                    "FROM ShowsExtended " +
                    "WHERE venue_id = %1\$s " +
                    "AND time_start IS NOT NULL " +
                    "AND date_end IS NOT NULL " +
                    "AND DATETIME(date_start, time_start) <= '%2\$s' " +
                    "AND ( " +
                    "(time_end IS NOT NULL AND DATETIME(date_end, time_end) >= '%3\$s') " +
                    "OR (time_end IS NULL AND DATETIME(date_end, TIME(time_start, '+75 minutes')) >= '%3\$s') " +
                    ")",
                    venueId,
                    DateFormatter.formatDateTime(lastShowStartTime),
                    DateFormatter.formatDateTime(currentTime)
            )

            val contentCache = ContentCache.getInstance(context)
            // Only the first row is read, so if several shows match, whichever the database
            // returns first wins.
            val cursor = DateFormatter.rawQuery(contentCache.getDatabase(), showsQuery)
            val result = if (cursor != null && cursor.moveToFirst()) {
                CursorUtils.getInt(cursor, "ShowId")
            } else {
                null
            }
            cursor?.close()
            result
        }
    }

    private fun getFanJourneyRegions(): List<String> = 600100.string(context).split("|")
    /**
     * A missing or non-numeric value falls back to RESPONSIVENESS_DEFAULT.
     */
    private fun getGeofenceResponsiveness(): Int = 600111.string(context).toIntOrNull() ?: RESPONSIVENESS_DEFAULT
    /**
     * A missing or non-numeric value falls back to LOITERING_DEFAULT, which is also used by
     * findCurrentShow.
     */
    fun getGeofenceLoiteringDelay(): Int = 600110.string(context).toIntOrNull() ?: LOITERING_DEFAULT

    /**
     * Removes and re-adds only this venue's geofence, so its initial triggers are evaluated again;
     * the alarm and the running flag are left alone.
     */
    private fun restartMonitoring(venueId: String) {
        stopMonitoring(venueId)
        startMonitoring(venueId)
    }

    @SuppressLint("MissingPermission")
    private fun startMonitoring(singleGeofence: String? = null) {
        // Every venue is built first and then filtered: with singleGeofence null all are kept,
        // otherwise only the one whose requestId matches.
        val geofenceList = getFanJourneyRegions().mapNotNull { venueId ->
            baseGeofenceBuilder.fromPartial(venueId)?.build()
        }.filter { geofence ->
            geofence.requestId == singleGeofence || singleGeofence == null
        }

        var monitoring = false
        // Nothing is registered without fine location permission or when no geofence survived the
        // filter; monitoring then stays false.
        if (geofenceList.isNotEmpty() && (PermissionManager.isPermissionGranted(context, Manifest.permission.ACCESS_FINE_LOCATION))) {

            val request = GeofencingRequest.Builder()
                    .setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_DWELL or GeofencingRequest.INITIAL_TRIGGER_ENTER)
                    .addGeofences(geofenceList)
                    .build()
            client.addGeofences(request, geofenceServicePendingIntent)
            FanJourneyAntiDozeUtil.setLocationRequestAlarm(context)
            monitoring = true
        }

        // Only a full start updates the running flag. A single-venue restart from a dwell leaves
        // it untouched.
        if (singleGeofence == null) {
            context.toggleJourneyIsRunning(monitoring)
        }
    }

    /**
     * Removes by request id only, which equals the venue id.
     */
    private fun stopMonitoring(venueId: String) {
        client.removeGeofences(listOf(venueId))
    }

    /**
     * Removes every geofence tied to the shared PendingIntent, then clears the running flag and
     * the alarm.
     */
    private fun stopMonitoring() {
        client.removeGeofences(geofenceServicePendingIntent)
        context.toggleJourneyIsRunning(false)
        FanJourneyAntiDozeUtil.clearLocationRequestAlarm(context)
    }

    /**
     * Empties the set in memory, saves the empty set, then notifies the listener if one is set.
     */
    fun clearShowsRemoved() {
		showsRemoved.clear()
        FanJourneyPersistence(context).saveShowsRemoved(showsRemoved)
        listenerShowsRemoved?.onShowsRemovedCleared()
    }

    fun removeShow(showId: Int?) {
        showId?.let {
            FanJourneyPersistence(context).removeNonAttendedShow(it)
        }
    }

    fun fetchAttendedShows(): Set<Int> {
        return FanJourneyPersistence(context).fetchAttendedShows()
    }

    override fun flush(context: Context) {}

    /**
     * The current show is looked up before the transition check, so the appended event carries it
     * for every transition. Only DWELL marks the show attended and re-registers the venue.
     */
    fun handleGeofencingEvent(geofencingEvent: GeofencingEvent, venueId: String) {
        val attendingShow = findCurrentShow(venueId)
        when (geofencingEvent.geofenceTransition) {
            Geofence.GEOFENCE_TRANSITION_DWELL -> {
                this.persistence.addAttendedShow(attendingShow)
                restartMonitoring(venueId)
            }
            else -> {
                val message = "Unsupported transition: ${geofencingEvent.geofenceTransition}"
            }
        }

        val event = FanJourneyEvent(venueId, geofencingEvent.geofenceTransition, Date(), geofencingEvent.triggeringLocation.latitude, geofencingEvent.triggeringLocation.longitude, attendingShow)
        this.persistence.appendEvent(event)
    }

    /**
     * Still calls startMonitoring, which checks the permission again and writes a false running
     * flag if it is missing.
     */
    override fun moreExplanationsNeeded(permission: String, requestCode: Int) {
        if (permission == Manifest.permission.ACCESS_FINE_LOCATION) {
            startMonitoring()
        }
    }

    /**
     * One callback serves both requests. The storage branch uses the intent kept by the public
     * addAttachmentAndStartActivity.
     */
    override fun onRequestPermissionsGranted(requestCode: Int, permissions: Array<out String>?, grantedResults: IntArray?) {
        if (permissions?.contains(Manifest.permission.ACCESS_FINE_LOCATION) == true) {
            startMonitoring()
        }

        if (permissions?.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE) == true) {
            addAttachmentAndStartActivity(emailIntent)
        }
    }

    /**
     * Runs for any refusal, including storage, and always clears the running flag and the alarm.
     */
    override fun onRequestPermissionsRefused(requestCode: Int, permissions: Array<out String>?, refusedResults: IntArray?) {
        context.toggleJourneyIsRunning(false)
        FanJourneyAntiDozeUtil.clearLocationRequestAlarm(context)
    }

    /**
     * Clears every registration first, so startIfDuringFestival starts from an empty set.
     */
    fun resetMonitoringAfterOTA(activity: FragmentActivity) {
        stopMonitoring()
        startIfDuringFestival(activity)
    }

    /**
     * No activity is available here, so permission cannot be requested. Monitoring starts only if
     * fine location is already granted during the During phase; otherwise the flag is set to
     * false.
     */
    fun resetOnReboot(context: Context) {
        val configManager = ConfigManager.getInstance(context)
        if (configManager.getDatePosition() == EventPhase.During) {
            val permissionGranted = PermissionManager.isPermissionGranted(context, Manifest.permission.ACCESS_FINE_LOCATION)
            if (permissionGranted) {
				startMonitoring()
            } else {
                context.toggleJourneyIsRunning(false)
            }
        } else {
            context.toggleJourneyIsRunning(false)
        }
    }
	
    /**
     * Writes the running flag into the "goevent" SecurePreferences file.
     */
    private fun Context.toggleJourneyIsRunning(running: Boolean) {
        SecurePreferences("goevent", this)
                .edit()
                .putBoolean(PreferenceKeys.getJourneyIsRunning(), running)
                .apply()
    }

    /**
     * The two sendMetrics overloads differ only by the count entry in the bundle.
     */
    fun sendMetrics(action: String, count: Int) {
        val extras = Bundle().apply {
            putString("event_spotify_fan_journey_action", action)
            putInt("event_spotity_fan_journey_count", count)
        }
        GOAnalyticsManager.from(context).trackEventWithBundle("fan_journey", extras)
    }

    fun sendMetrics(action: String) {
        val extras = Bundle().apply {
            putString("event_spotify_fan_journey_action", action)
        }
        GOAnalyticsManager.from(context).trackEventWithBundle("fan_journey", extras)
    }

    /**
     * Holds the intent while the storage permission request is pending.
     */
    private var emailIntent: Intent? = null
    /**
     * With the permission already granted, the files are written at once; otherwise the intent
     * waits for onRequestPermissionsGranted.
     */
    fun addAttachmentAndStartActivity(activity: FragmentActivity, intent: Intent?) {
        val permissionGranted = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
        if (permissionGranted) {
			addAttachmentAndStartActivity(intent)
        } else {
            emailIntent = intent
            PermissionManager.from(activity).requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, this)
        }
    }

    /**
     * Logs are worth attaching only when persistence holds data.
     */
    fun shouldAttachLog() = !persistence.isEmpty()

    private var listenerShowsRemoved: ListenerShowsRemoved? = null

    interface ListenerShowsRemoved {
        fun onShowsRemovedCleared()
    }

    fun getListenerShowsRemoved(): ListenerShowsRemoved? = listenerShowsRemoved

    fun setListenerShowsRemoved(listener: ListenerShowsRemoved?) {
        this.listenerShowsRemoved = listener
    }

    /**
     * Does nothing outside the During phase. When permission is missing, the request's result
     * comes back through the callbacks above.
     */
    fun startIfDuringFestival(activity: FragmentActivity) {
        val configManager = ConfigManager.getInstance(context)
        if (configManager.getDatePosition() == EventPhase.During) {
            if (PermissionManager.isPermissionGranted(context, Manifest.permission.ACCESS_FINE_LOCATION)) {
				startMonitoring()
            } else {
                PermissionManager.from(activity).requestPermissionIfNeeded(Manifest.permission.ACCESS_FINE_LOCATION, this)
            }
        }
    }
}
