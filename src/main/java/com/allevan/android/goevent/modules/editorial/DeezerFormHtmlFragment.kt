package com.allevan.android.goevent.modules.editorial

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebView
import com.allevan.android.goevent.goframework.audio.deezer.DeezerSessionManager

/**
 * Fragment to template Deezer form.
 */
abstract class DeezerFormHtmlFragment : EditorialFragment() {
    /**
     * Url used to indicate that the forms used to authenticate w/ Deezer.
     */
    private val loginUrl = "internal://deezerlogin"

    /**
     * [BroadcastReceiver] that receives Deezer connection status updates.
     */
    private val statusReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        // Other actions are ignored; a missing connect-status extra counts as disconnected.
        override fun onReceive(context: Context, intent: Intent) {
            if ("com.allevan.android.goevent.goframework.audio.deezer.action.DEEZER_CHANGE_STATUS" == intent.action) {
                if (intent.getBooleanExtra("com.allevan.android.goevent.goframework.audio.deezer.DEEZER_CONNECT_STATUS", false)) {
                    onDeezerConnected()
                } else {
                    onDeezerDisconnected()
                }
            }
        }
    }

    /**
     * Context the [statusReceiver] is registered with, `null` if not registered.
     */
    private var receiverContext: Context? = null

    /**
     * Recomputes the content id from the current Deezer state and shows it.
     */
    private fun reloadContent() {
        showContent(getCurrentContentId())
    }

    /**
     * Returns current content ID to use when displaying the view.
     * Several content may be associated to single fragment, whether logged in Deezer or
     * not.
     *
     * @return content ID, `-1` if fragment not attached to a context.
     */
    override fun getCurrentContentId(): Int {
        // A validated form wins over login state; the form page shows only when logged in and not
        // yet validated, otherwise the welcome page.
        context?.let {
            return if (getFormType().getIsFormValidated(it)) {
                getFormType().htmlIdCompletedForm(it)
            } else if (DeezerSessionManager.getInstance(context).isLoggedIn) {
                getFormType().htmlIdForm(it)
            } else {
                getFormType().htmlIdWelcome(it)
            }
        }

        return -1
    }

    /**
     * Method called when authenticated to Deezer.
     *
     *
     * Reload content by default.
     */
    open fun onDeezerConnected() {
        reloadContent()
    }

    /**
     * Method called when un-authenticated from Deezer.
     *
     *
     * Reload content by default.
     */
    open fun onDeezerDisconnected() {
        reloadContent()
    }

    /**
     * Trigger to authenticate [WebView] to Deezer.
     */
    open fun connectDeezer() {
        DeezerSessionManager.getInstance(context).authorizeWithScopes(activity, null, null)
    }

    protected open inner class FormWebViewClient : EditorialFragment.FormWebViewClient() {
        override fun shouldOverrideUrlLoading(browser: WebView, urlString: String): Boolean {
            // Case-insensitive prefix match, so the internal login link with any suffix is handled
            // here instead of loaded.
            if (urlString.startsWith(loginUrl, ignoreCase = true)) {
                val manager = DeezerSessionManager.getInstance(this@DeezerFormHtmlFragment.context)
                // Authorization starts only when logged out; when already logged in the content is
                // just reloaded.
                if (!manager.isLoggedIn) {
                    connectDeezer()
                } else {
                    onDeezerConnected()
                }

                // True stops the WebView from trying to load the internal URL.
                return true
            }

            return super.shouldOverrideUrlLoading(browser, urlString)
        }

        /**
         * Same handling for the request-based callback; a null request gives the string "null",
         * which does not match and falls through.
         */
        override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest?): Boolean {
            if (request?.url.toString().startsWith(loginUrl, ignoreCase = true)) {
                val manager = DeezerSessionManager.getInstance(this@DeezerFormHtmlFragment.context)
                if (!manager.isLoggedIn) {
                    connectDeezer()
                } else {
                    onDeezerConnected()
                }

                return true
            }

            return super.shouldOverrideUrlLoading(view, request)
        }
    }

    override fun getWebContent(): String? {
        // Stored so later callbacks, such as the VIP lounge script injection, compare against the
        // page actually shown.
        contentId = getCurrentContentId()

        return getContentText(contentId)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        /* Keep parent implementation */
        val view = super.onCreateView(inflater, container, savedInstanceState)

        /* Register receiver for Deezer status updates */
        val intentFilter = IntentFilter()
        intentFilter.addAction("com.allevan.android.goevent.goframework.audio.deezer.action.DEEZER_CHANGE_STATUS")
        // A broadcast that carries categories matches only if each of them is among those added
        // here.
        intentFilter.addCategory(activity?.packageName)
        intentFilter.addCategory("com.allevan.android.goevent.goframework.audio.deezer.category.DEEZER_STATUS")

        // The registering activity is kept so onDestroyView unregisters from the same context;
        // when detached it stays null and unregistering is skipped.
        activity?.run {
            registerReceiver(statusReceiver, intentFilter)
            receiverContext = this
        }

        return view
    }

    override fun onDestroyView() {
        // Cleared after unregistering so a second call does nothing; unregistering a receiver
        // twice throws IllegalArgumentException.
        receiverContext?.unregisterReceiver(statusReceiver)
        receiverContext = null
        super.onDestroyView()
    }

    override fun getBodyPadding(): Int = 0
}
