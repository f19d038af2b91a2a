/*
 * Handles a tap on the Deezer logout preference. It records a logout metric for the Deezer
 * provider, logs the shared audio player out through the fragment's activity, and then removes the
 * given preference from the fragment's account category. Finally it asks the fragment to drop that
 * category if nothing is left in it.
 */
package com.allevan.android.goevent.modules.base.settings

import androidx.preference.Preference
import com.allevan.android.goevent.goframework.binding.AudioPlayerHolder
import com.allevan.android.goevent.goframework.manager.GOAnalyticsManager
import com.allevan.android.goevent.goframework.metrics.MetricEvent

internal class DeezerLogoutClickListener(
    private val preference: Preference,
    private val fragment: SettingsListFragment,
    private val preferenceToExclude: Preference) : Preference.OnPreferenceClickListener {

    override fun onPreferenceClick(clickedPreference: Preference): Boolean {
        //Track Event
        preference.context?.run {
            // Runs only when the preference has a context, so a null context skips the metric but
            // not the logout below.
            GOAnalyticsManager.from(this)
                .trackEvent(MetricEvent.AuthenticationEvents.trackLogout(MetricEvent.AuthenticationEvents.AuthenticatorProvider.DEEEZER.authenticatorName))
        }

        val holder = AudioPlayerHolder.getInstance(preference.context)
        holder.player.logout(fragment.activity)

        // The preference is removed before removeIfEmpty runs, so the emptiness check sees the
        // category without it.
        fragment.accountCategory?.removePreference(preferenceToExclude)
        fragment.removeIfEmpty(fragment.accountCategory)

        // Returning true tells the preference framework the click was handled.
        return true
    }

}
