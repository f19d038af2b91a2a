/*
 * Shows the privacy policy in a WebViewFragment as white text on a transparent background. The
 * HTML comes from TextManager, looked up by a numeric id and type. create() supplies the
 * background and scrollbar arguments. When content is ready, the web view is cleared, the base
 * handling runs, and the view is reloaded.
 */
package com.allevan.android.goevent.modules.base.onboarding.prefs

import android.os.Bundle
import android.webkit.WebView
import com.allevan.android.goevent.goframework.manager.TextManager
import com.allevan.android.goevent.goframework.web.WebViewFragment
import com.allevan.signalfestival.R

class PrivacyPolicyFragment : WebViewFragment() {
    override fun getBackgroundColor(): String = "transparent"

    override fun getTextColor(): String = "white"

    override fun getWebContent(): String {
        val contentIdString = "105"
        return if (contentIdString.isEmpty()) {
            "<h3 style=\"text-align: center;\"><span style=\"color: #ffffff;\">An error happened while loading the privacy policies</span></h3>"
        } else {
            // The id string is converted to an Integer for the TextManager lookup.
            TextManager.getInstance(context).getTextOfType(Integer.valueOf(contentIdString), 4, context)
        }
    }

    override fun onWebContentPrepared(webContent: String) {
        // If the fragment's view is already gone, for example when content arrives after
        // onDestroyView, the whole update is skipped.
        view?.run {
            val webView = findViewById<WebView>(R.id.web_view)
            webView.clearView()
            super.onWebContentPrepared(webContent)
            webView.reload()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
    companion object {

        /**
         * The arguments are set on the new instance before it is attached, so the base class can
         * read them.
         */
        fun create(): PrivacyPolicyFragment {

            val args = Bundle().apply {
                putString("com.allevan.android.goevent.activity.BACKGROUND_CUSTOM_NAME", "transparent")
                putInt("com.allevan.android.goevent.extra.ARGS_WEBVIEW_SCROLLBAR_TYPE", 0)
            }

            return PrivacyPolicyFragment().apply {
                arguments = args
            }
        }
    }
}
