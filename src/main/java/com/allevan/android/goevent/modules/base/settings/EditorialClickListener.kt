/*
 * Opens the credits web page by building a deep-link intent for CreditsHtmlFragment and starting
 * it from the settings fragment's activity.
 */
package com.allevan.android.goevent.modules.base.settings

import androidx.preference.Preference
import app.artists.DeepLinkRouter
import com.allevan.android.goevent.gcframework.util.DialogHelper
import com.allevan.android.goevent.modules.editorial.CreditsHtmlFragment

internal class EditorialClickListener(
    private val preference: Preference,
    index: Int,
    private val fragment: SettingsListFragment,
    other: Preference) : Preference.OnPreferenceClickListener {

    override fun onPreferenceClick(clickedPreference: Preference): Boolean {
        try {
            // Any exception thrown while building or starting the intent shows the generic error
            // dialog, whose message is text 112.
            val intent = DeepLinkRouter.createIntent(fragment.activity, CreditsHtmlFragment::class.java)
            // If the fragment has no activity, nothing starts and no error is shown.
            fragment.activity?.startActivity(intent)
        }
        catch (ignored : Exception) {
            DialogHelper.showError(preference.context, fragment.textManager.getString(112), "ERROR_DEFAULT")
        }

        return true
    }

}
