/*
 * Reads the URL stored as text 501606 and hands it to whichever app handles ACTION_VIEW. If no app
 * can handle it, or starting fails, the generic error dialog is shown.
 */
package com.allevan.android.goevent.modules.base.settings

import android.content.Intent
import android.net.Uri
import androidx.preference.Preference
import com.allevan.android.goevent.gcframework.util.DialogHelper

internal class OpenWebLinkAltClickListener(
    private val preference: Preference,
    private val fragment: SettingsListFragment) : Preference.OnPreferenceClickListener {

    override fun onPreferenceClick(clickedPreference: Preference): Boolean {
        // The lookup sits outside the try, so only a failure in building or starting the intent
        // reaches the catch.
        val url = fragment.textManager.getString(501606)
        try {
            val urlIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            // ActivityNotFoundException, thrown when no app can view the URI, is caught below.
            fragment.startActivity(urlIntent)
        } catch (ignored: Exception) {
            DialogHelper.showError(preference.context, fragment.textManager.getString(112), "ERROR_DEFAULT")
        }

        return true
    }

}
