/*
 * Clears the list of shows the fan journey manager has recorded as removed, then takes the clear
 * option out of the fragment's metrics category.
 */
package com.allevan.android.goevent.modules.base.settings

import androidx.preference.Preference
import com.allevan.android.goevent.modules.journey.FanJourneyManager

internal class FanJourneyClearClickListener(
    private val preference: Preference,
    private val fragment: SettingsListFragment,
    private val preferenceToExclude: Preference) : Preference.OnPreferenceClickListener {

    override fun onPreferenceClick(clickedPreference: Preference): Boolean {
        preference.context?.let { context ->
            // Clear the list of removed shows.
            FanJourneyManager.from(context).clearShowsRemoved()
        }

        // Unlike the logout listeners, this does not remove the category when it becomes empty.
        fragment.metricsCategory?.removePreference(preferenceToExclude)

        return true
    }

}
