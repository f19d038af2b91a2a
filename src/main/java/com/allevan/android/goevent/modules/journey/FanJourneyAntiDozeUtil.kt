/*
 * Schedules and cancels the wake-up alarm that drives the anti-doze cycle. The alarm broadcasts to
 * FanJourneyAntiDozeReceiver, which queues FanJourneyAntiDozeService, which in turn calls
 * setLocationRequestAlarm again. Setting and clearing both build the same PendingIntent, so cancel
 * matches whatever set registered.
 */
package com.allevan.android.goevent.modules.journey

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.core.app.AlarmManagerCompat
import com.allevan.android.goevent.modules.journey.extension.string

/**
 * This utils is here to trigger an alarm in a scheduled manner
 * And throw the Anti Doze
 * The triggering delay is configurable
 */
object FanJourneyAntiDozeUtil {

    private const val TAG = "AlarmHelper"

    /**
     * Returns twice the configured value, or twice FanJourneyManager.LOITERING_DEFAULT when the
     * configured string is missing or not an integer. For example, a configured 300000 gives
     * 600000 ms, since the result is added to the wall clock in milliseconds.
     */
    private fun getAntiDozeDelay(context: Context): Long {
        // 600110 is the key of the configured anti doze delay
        val delayCandidate = 600110.string(context).toIntOrNull()

        return if(delayCandidate == null) {
            2L * FanJourneyManager.LOITERING_DEFAULT
        } else {
            2L * delayCandidate
        }
    }

    private fun getPendingIntent(context: Context): PendingIntent {
        val intent = Intent(context, FanJourneyAntiDozeReceiver::class.java)
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)
    }

    fun clearLocationRequestAlarm(context: Context) {
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        alarmManager.cancel(getPendingIntent(context))
    }

    fun setLocationRequestAlarm(context: Context) {
        val delay = getAntiDozeDelay(context)
        val alarmAt = System.currentTimeMillis() + delay
        val pendingIntent = getPendingIntent(context)
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // Cancelling first leaves at most one pending alarm. setAndAllowWhileIdle lets it fire
        // even in Doze, and RTC_WAKEUP wakes the device at that wall-clock time.
        alarmManager.cancel(pendingIntent)
        AlarmManagerCompat.setAndAllowWhileIdle(alarmManager, AlarmManager.RTC_WAKEUP, alarmAt, pendingIntent)
    }
}
