/*
 * Handles boot broadcasts: it ignores other intents, refreshes reminders, then resets the journey
 * only when a configured flag allows it and the user has the journey enabled.
 */
package com.allevan.android.goevent.goframework.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.allevan.android.goevent.goframework.binding.PreferenceKeys
import com.allevan.android.goevent.goframework.codec.SecurePreferences
import com.allevan.android.goevent.goframework.manager.ReminderManager
import com.allevan.android.goevent.modules.journey.FanJourneyManager
import com.allevan.android.goevent.modules.journey.extension.string

class BootCompletedReceiver : BroadcastReceiver() {

    // Quick boot action, accepted alongside BOOT_COMPLETED
    private val quickBootAction = "android.intent.action.QUICKBOOT_POWERON"

    private fun Intent.isBootIntent(): Boolean =
        action == Intent.ACTION_BOOT_COMPLETED || action == quickBootAction

    override fun onReceive(context: Context, intent: Intent) {
        // Only BOOT_COMPLETED and the quick-boot action get through; any other intent returns
        // before reminders or the journey are touched.
        if (!intent.isBootIntent()) return
        ReminderManager
            .getInstance(context)
            .refresh()
        // The text for 600108 goes through toBoolean, so only a case-insensitive "true" enables
        // this branch; other text leaves the journey alone.
        if (600108.string(context).toBoolean()) {
            val journeyEnabledByDefault = 600109.string(context).toBoolean()
            // A stored per-user choice wins, and the 600109 default applies only when nothing is
            // stored.
            val enabledForThisUser = SecurePreferences("goevent", context).getBoolean(PreferenceKeys.getJourneyIsEnabled(), journeyEnabledByDefault)
            if (enabledForThisUser) {
                FanJourneyManager.from(context).resetOnReboot(context)
            }
        }
    }
}
