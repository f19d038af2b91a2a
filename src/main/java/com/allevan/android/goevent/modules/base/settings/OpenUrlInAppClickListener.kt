/*
 * Opens a help or info URL inside the app. It chooses a text id based on the partner type,
 * resolves that id to a URL through the fragment's text manager, and lets LinkOpener show the URL
 * within the settings fragment.
 */
package com.allevan.android.goevent.modules.base.settings

import androidx.preference.Preference
import com.allevan.android.goevent.gcframework.util.DialogHelper
import com.allevan.android.goevent.goframework.binding.LinkOpener
import com.allevan.android.goevent.goframework.manager.PartnerType

internal class OpenUrlInAppClickListener(
    private val preference: Preference,
    private val fragment: SettingsListFragment,
    index: Int) : Preference.OnPreferenceClickListener {

    override fun onPreferenceClick(clickedPreference: Preference): Boolean {
        // For example, when PartnerType.isLne is true the URL comes from text 501602, and
        // otherwise from text 104917.
        val textId = if (PartnerType.isLne) 501602 else 104917;
        // This lookup sits outside the try, so an exception here propagates instead of showing the
        // error dialog.
        val url = fragment.textManager.getString(textId)
        try {
            val context = preference.context
            // A null context skips opening the link without showing any error.
            if (null != context) {
                val linkOpener = LinkOpener()
                linkOpener.openLinkInFragment(context, fragment, url)
            }
        }
        catch (ignored : Exception) {
            DialogHelper.showError(preference.context, fragment.textManager.getString(112), "ERROR_DEFAULT")
        }

        return true
    }

}
