/*
 * Supplies the HTML for the credits screen. It resolves a numeric content id from text 982735,
 * fetches the text of type 4 for that id, and wraps it in a content div. It then fills the text's
 * format placeholders with the project name, version name, app version, and debug info plus the
 * stored user id. It returns null when the id is not numeric, the text is empty, or there is no
 * context.
 */
package com.allevan.android.goevent.modules.editorial

import com.allevan.android.goevent.goframework.binding.AppInfo
import com.allevan.android.goevent.goframework.binding.PreferenceKeys
import com.allevan.android.goevent.goframework.codec.SecurePreferences
import com.allevan.android.goevent.goframework.manager.TextManager as GOTextManager
import com.allevan.android.goevent.goframework.web.WebViewFragment

class CreditsHtmlFragment : WebViewFragment() {

    /**
     * The getter is re-evaluated on each access, and toIntOrNull yields null for non-numeric text
     * instead of throwing.
     */
    private val creditsId: Int?
        private get() = textManager.getString(982735).toIntOrNull()

    private val textManager: GOTextManager
        /**
         * Each access fetches the text manager again for the current context.
         */
        private get() = GOTextManager.from(context)

    override fun getWebContent(): String? {
        creditsId?.let {
            val text = textManager.getTextOfType(it, 4, context)
            // Empty text skips formatting, and the method falls through to return null.
            if(text.length > 0) {
                // The fetched text acts as the format string, so a literal percent sign in it must
                // be written as %% or String.format throws.
                val format = "<div id=\"content\">" + text + "</div>"

                context?.let { context ->
                    val appInfo = AppInfo.getDebugInfo(context)
                    // If no user id is stored, "Unknown" is substituted.
                    val preferences = SecurePreferences("goevent", context)
                    // Plain %s placeholders are filled in order: project name, version name, app
                    // version, then the debug info with the user id appended.
                    return String.format(format,
                        AppInfo.getProjectName(context),
                        AppInfo.getVersionName(context),
                        AppInfo.getAppVersion(),
                        appInfo + " GC: " + preferences.getString(PreferenceKeys.getGcUserId(), "Unknown"),
                    )
                }
            }
        }

        // Reached when the id is missing, the text is empty, or no context is attached.
        return null
    }
}
