/*
 * Turns the text stored as 982734 into a numeric content id and passes it in a bundle to a
 * deep-link intent that opens WebViewFragment. Parsing, intent building and launching all share a
 * single error path that shows the generic error dialog.
 */
package com.allevan.android.goevent.modules.base.settings

import android.os.Bundle
import androidx.preference.Preference
import app.artists.DeepLinkRouter
import com.allevan.android.goevent.gcframework.util.DialogHelper
import com.allevan.android.goevent.goframework.web.WebViewFragment

/**
 * OnPreferenceClickListener that pilots user click on share app preference.
 */

internal class ShareAppClickListener(
    private val preference: Preference,
    index: Int,
    private val fragment: SettingsListFragment,
    other: Preference) : Preference.OnPreferenceClickListener {

    override fun onPreferenceClick(activityPreference: Preference): Boolean {
        try {
            val bundle = Bundle()
            // toInt throws NumberFormatException for text such as "" or "abc", and that exception
            // is caught below to show the error dialog.
            val contentId = fragment.textManager.getString(982734).toInt()
            bundle.putInt("com.allevan.android.goevent.extra.ID", contentId)

            // WebViewFragment receives the id under the extra key put into the bundle above.
            val intent = DeepLinkRouter.createIntentWithArgs(fragment.activity, WebViewFragment::class.java, bundle)
            // A null activity means nothing starts and no error is shown.
            fragment.activity?.startActivity(intent)
        }
        catch (ignored : Exception) {
            DialogHelper.showError(preference.context, fragment.textManager.getString(112), "ERROR_DEFAULT")
        }

        return true
    }

}
