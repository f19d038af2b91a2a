/*
 * Deezer form fragment for the VIP lounge. It reports the VIP lounge form type, so the parent
 * picks welcome, form or completed content from the login and validation state. Its web client
 * waits for a page to finish loading; if the current content is the logged-in form, it runs a
 * one-time script that appends the stored first name to the first DeezerUser element.
 */
package com.allevan.android.goevent.modules.editorial

import android.text.TextUtils
import android.webkit.WebView
import android.webkit.WebViewClient
import com.allevan.android.goevent.goframework.binding.PreferenceKeys
import com.allevan.android.goevent.goframework.codec.SecurePreferences
import java.util.Locale

/**
 * Editorial fragment to template Deezer VIP Lounge.
 */

class DeezerVipLoungeFragment : DeezerFormHtmlFragment() {

    /**
     * The parent's content choice depends on this form type.
     */
    private val vipLoungeSource = EditorialForm.DeezerVipLounge

    override fun getFormType(): EditorialForm {
        return vipLoungeSource
    }

    /**
     * A new client is created on each call, and each client tracks its own injection flag.
     */
    override fun getWebLocalContentViewClient(): WebViewClient {
        return DeezerVipLoungeWebClient()
    }

    protected inner class DeezerVipLoungeWebClient : FormWebViewClient() {
        /**
         * This flag stops a second page finish from appending the name again.
         */
        private var scriptInjected = false

        private fun buildInjectionScript(): String {
            return context?.run {
                // The name is read from the Deezer secure preferences, and a missing value falls
                // back to an empty string.
                val firstName = SecurePreferences(PreferenceKeys.getDeezer(), this)
                    .getString("firstname", "")
                // Locale.US keeps the formatting independent of the device locale, and the leading
                // space in the template separates the name from the existing text.
                String.format(
                    Locale.US,
                    "\n" +
                            "                    javascript:(function() {\n" +
                            "                    document.getElementsByClassName('DeezerUser')[0].innerHTML += ' %s';\n" +
                            "                    })();\n" +
                            "                    ",
                    escapeForScript(firstName.toString())
                )
            } ?: ""
        }

        // Makes the value safe inside a single-quoted script string that is added to innerHTML.
        private fun escapeForScript(value: String): String {
            // HTML encoding comes first, turning the single quote into an entity so it cannot end
            // the script string. Backslashes are doubled before CR and LF become \r and \n, so the
            // backslashes added in those later steps are not doubled again.
            return TextUtils.htmlEncode(value)
                .replace("\\", "\\\\")
                .replace("\r", "\\r")
                .replace("\n", "\\n")
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            // The parent's handling runs before the injection check.
            super.onPageFinished(view, url)

            context?.run {
                // Injection happens only on the form content, never on the welcome or completed
                // content, and only once per client.
                if (contentId == EditorialForm.DeezerVipLounge.htmlIdForm(this) && !scriptInjected) {
                    view?.loadUrl(buildInjectionScript())
                    // The flag is set right after loading the script, so a later reload handled by
                    // this same client does not append the name again.
                    scriptInjected = true
                }
            }
        }
    }

}
