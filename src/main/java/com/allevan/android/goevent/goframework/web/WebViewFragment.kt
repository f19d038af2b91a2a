/*
 * Shows either a remote page or locally built HTML in a WebView, wrapped by a StatefulView that
 * moves between loading, error, empty and content states. onCreateView picks the source: an
 * ARGS_URL argument is loaded directly when online. Otherwise, HTML from a TextManager id or from
 * ARGS_CONTENT is passed to WebContentLoader, which returns the finished page through
 * onWebContentPrepared. The web view stays invisible until the active WebViewClient's
 * onPageFinished reveals it, and main-frame errors switch to the error state. Link handling
 * depends on the client: links under the starting URL can stay inside, PDFs open in another app,
 * and other links leave the web view unless loadInWebView is set.
 */
package com.allevan.android.goevent.goframework.web

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import com.allevan.android.goevent.gcframework.util.ConnectivityHelper
import com.allevan.android.goevent.gcframework.util.WebContentLoader
import com.allevan.android.goevent.gcframework.widget.StatefulView
import com.allevan.android.goevent.goframework.GOFragment
import com.allevan.android.goevent.goframework.binding.DatabaseUtils
import com.allevan.android.goevent.goframework.binding.LinkOpeningWebViewClient
import com.allevan.android.goevent.goframework.binding.UrlUtils
import com.allevan.android.goevent.goframework.manager.ConfigManager
import com.allevan.android.goevent.goframework.manager.TextManager
import com.allevan.android.goevent.goframework.manager.ThemeManager
import com.allevan.android.goevent.goframework.metrics.MetricEvent
import com.allevan.signalfestival.R

@Suppress("TooManyFunctions")
open class WebViewFragment : GOFragment(), WebContentLoader.WebContentListener {

    /**
     * Argument keys. ARGS_URL takes priority over ARGS_ID, which in turn takes priority over
     * ARGS_CONTENT.
     */
    companion object {
        const val ARGS_CONTENT = "com.allevan.android.goevent.extra.CONTENT"
        const val ARGS_ID = "com.allevan.android.goevent.extra.ID"
        const val ARGS_URL = "com.allevan.android.goevent.extra.URL"
        const val ARGS_FIRST_LOAD_IN_WEBVIEW = "com.allevan.android.goevent.extra.ARGS_FIRST_LOAD_IN_WEBVIEW"
        const val ARGS_WEBVIEW_SCROLLBAR_TYPE = "com.allevan.android.goevent.extra.ARGS_WEBVIEW_SCROLLBAR_TYPE"
    }

    /**
     * Returns the web view's [StatefulView].
     */
    var statefulView: StatefulView? = null
        private set

    /**
     * The web view.
     */
    protected var webView: WebView? = null

    /**
     * Set from ARGS_FIRST_LOAD_IN_WEBVIEW in onCreateView and cleared by
     * FallbackWebClient.onPageFinished; while it is true, that client lets the web view load links
     * itself. It is nullable because getBoolean is called through a nullable arguments reference.
     */
    protected var loadInWebView: Boolean? = false

    /**
     * Stays -1 unless getWebContent finds ARGS_ID.
     */
    protected var contentId: Int = -1

    /**
     * Override this method to change the background color. The returned value has to be a color name in the application's color theme.
     *
     * @return The color name in the color theme
     */
    open fun getBackgroundColor() = "application_general_background"

    /**
     * Theme color name applied to the loading label text.
     */
    open fun getTextColor() = "text"

    /**
     * Override this method to add an additional WebChromeClient.
     *
     * @return An optional web chrome client
     */
    protected fun getWebChromeClient(): WebChromeClient? {
        return null
    }

    /**
     * @return The web view content as HTML
     */
    protected open fun getWebContent(): String? {
        // getInt is reached only when the key exists, so the -1 fallback applies just to a null
        // arguments bundle.
        if (arguments?.containsKey(ARGS_ID) == true) {
            contentId = arguments?.getInt(ARGS_ID) ?: -1
            return TextManager.getInstance(context).getTextOfType(contentId, 4, context)
        }
        return arguments?.getString(ARGS_CONTENT)
    }

    protected open fun getWebContentViewClient(): WebViewClient? {
        // Uses the same config key as LinkOpener.LinkFeature.OpenInsideApp; when it is on,
        // ContentWebClient keeps links under the starting URL inside the web view.
        return if (ConfigManager.getInstance(context).getBoolean("webview_links_samepage_android")) {
            ContentWebClient()
        } else{
            FallbackWebClient()
        }
    }

    protected open fun getWebLocalContentViewClient(): WebViewClient {
        return LocalContentWebClient()
    }

    /**
     * @return The URL to load, if any
     */
    protected open fun getWebUrl(): String? {
        return arguments?.getString(ARGS_URL)
    }

    protected open fun getBodyPadding(): Int {
        return WebContentLoader.padding
    }

    /**
     * LOAD_NO_CACHE makes every load go to the network, and JavaScript and DOM storage are on for
     * every page shown here.
     */
    open fun configureWebViewSettings(settings: WebSettings) {
        settings.javaScriptEnabled = true
        settings.cacheMode = WebSettings.LOAD_NO_CACHE
        settings.domStorageEnabled = true
    }

    override fun getViewMetric(): MetricEvent {
        val url = getWebUrl()
        // With no URL, as for local content, the literal text "null" is tracked.
        return MetricEvent.WebviewEvents.trackScreenView(url ?: "null")
    }

    protected fun loadContent(content: String) {
        // The local client is installed before loading so that its onPageFinished reveals the
        // view. WebContentLoader gets this fragment as its listener and delivers the built HTML to
        // onWebContentPrepared.
        webView?.webViewClient = getWebLocalContentViewClient()
        WebContentLoader.loadPage(context, content, getBackgroundColor(), this, getBodyPadding())
    }

    /**
     * Tries to go back in the web view history.
     *
     * @return True back navigation was performed, false otherwise
     */
    override fun onBackPressed(): Boolean {
        // The return inside apply leaves onBackPressed with true after stepping back once in the
        // history. With no history, false lets the caller handle back itself.
        webView?.takeIf { it.canGoBack() }?.apply {
            this@WebViewFragment.webView?.goBack()
            return true
        }

        return false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Without a container no view is created, so webView and statefulView stay null and every
        // later null-safe call on them is skipped.
        if (container == null) {
            return null
        }

        // Inflate the layout for this fragment
        val root = inflate(inflater, R.layout.go_web_view_fragment, container)
        val isProduction = DatabaseUtils.isFeatureEnabled()

        // setWebContentsDebuggingEnabled applies to all web views in the process, not just this
        // one.
        if (!isProduction) {
            WebView.setWebContentsDebuggingEnabled(true)
        }

        webView = root.findViewById(R.id.web_view)
        webView?.settings?.let { configureWebViewSettings(it) }
        webView?.scrollBarStyle = View.SCROLLBARS_OUTSIDE_OVERLAY
        // Kept invisible while the loading state shows; onPageFinished of the active client makes
        // it visible.
        webView?.visibility = View.INVISIBLE
        webView?.setBackgroundColor(ThemeManager.getInstance(context).getColorValue(getBackgroundColor()))

        getWebChromeClient()?.let { webView?.webChromeClient = it }
        statefulView = root.findViewById(R.id.stateful_view)
        statefulView?.loadingText = TextManager.getInstance(context).getText(110)
        statefulView?.progressLabel?.textView?.setTextColor(ThemeManager.getInstance(context).getColorValue(getTextColor()))
        // loading state
        statefulView?.state = 669
        val url = getWebUrl()
        if (url != null) {
            activity?.let {
                statefulView?.errorTitle = TextManager.getInstance(it.applicationContext).getText(112)
                statefulView?.errorSubtitle = TextManager.getInstance(it.applicationContext).getText(50702)
            }
            // Defaults to false when the argument is absent; LinkOpener.prepareArgs always sets it
            // to true.
            if (arguments != null) {
                loadInWebView = arguments?.getBoolean(ARGS_FIRST_LOAD_IN_WEBVIEW, false)
            }
            // A null context also leads to the error state. When online, the client is set before
            // loadUrl so that it sees the first navigation.
            if (context != null && ConnectivityHelper.isOnline(requireContext())) {
                webView?.webViewClient = getWebContentViewClient()
                webView?.loadUrl(url)
            } else {
                // error state
                statefulView?.state = 668
            }
        } else {
            val content = getWebContent()
            // Whitespace-only content counts as empty: "  " passes isNotEmpty but fails the
            // isBlank check and shows the empty state.
            if ((content?.isNotEmpty() == true) && (!content.isBlank())) {
                loadContent(content)
            } else {
                statefulView?.emptyTitle = TextManager.getInstance(context).getText(50700)
                statefulView?.emptyImageResource = "design_general_empty"
                // empty state
                statefulView?.state = 667
            }
        }

        return root
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onWebContentPrepared(html: String) {
        // The HTML is loaded as UTF-8 with no base URL and no history URL.
        webView?.loadDataWithBaseURL(null, html, "text/html", "utf-8", null)
    }

    /**
     * A [WebViewClient] that opens PDF links in another app and, unless [loadInWebView] is set, any other link outside the web view.
     */
    open inner class FallbackWebClient : WebViewClient() {

        /**
         * Clearing loadInWebView here limits in-view navigation to the first page: with the flag
         * set, navigations before that page finishes stay inside, and later ones leave.
         */
        override fun onPageFinished(view: WebView?, url: String?) {
            // content state
            statefulView?.state = 666
            webView?.visibility = View.VISIBLE
            webView?.requestFocus()
            loadInWebView = false
        }

        override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
            // Subresource failures such as a missing image are ignored, while a null request is
            // treated as a main-frame error.
            if (request?.isForMainFrame == false) {
                return
            }
            statefulView?.state = 668
            webView?.visibility = View.INVISIBLE
            // Removing the client stops its callbacks, so a later onPageFinished no longer reveals
            // the view.
            webView?.webViewClient = null
        }

        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            if (url != null) {
                // The suffix test is case-sensitive. If no app can view the PDF, the link falls
                // through to the rules below.
                if (url.endsWith(".pdf")) {
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    if (activity?.packageManager != null && intent.resolveActivity(activity?.packageManager!!) != null) {
                        startActivity(intent)
                        return true
                    }
                }
            }
            // Returning false lets the web view load the link itself; true means the fragment
            // handled it.
            return if (loadInWebView == true) {
                false
            } else {
                try {
                    // Other links are handed to an intent from UrlUtils. A missing handler is
                    // ignored and the link is still reported as handled, so the web view stays on
                    // its current page.
                    this@WebViewFragment.startActivity(UrlUtils.createIntentForUrl(context, url))
                } catch (e: ActivityNotFoundException) {
                    // Do nothing
                }

                true
            }
        }
    }

    /**
     * A [WebViewClient] for locally prepared HTML content.
     */
    open inner class LocalContentWebClient : LinkOpeningWebViewClient() {

        /**
         * Unlike FallbackWebClient, this client does not touch loadInWebView, and link clicks are
         * left to LinkOpeningWebViewClient.
         */
        override fun onPageFinished(view: WebView?, url: String?) {
            statefulView?.state = 666
            webView?.visibility = View.VISIBLE
            webView?.requestFocus()
        }

        override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
            if (request?.isForMainFrame == false) {
                return
            }
            statefulView?.state = 668
            webView?.visibility = View.INVISIBLE
            webView?.webViewClient = null
        }
    }

    /**
     * A [WebViewClient] that defers to [FallbackWebClient] unless the requested URL starts with the web URL.
     */
    open inner class ContentWebClient : FallbackWebClient() {

        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
            val url = request?.url.toString()
            val webUrl = getWebUrl()
            return if (webUrl != null && url.startsWith(webUrl)) {
                false
            } else {
                // FallbackWebClient does not override this overload, so the platform base class
                // forwards the URL text to the string overload below. That overload repeats the
                // prefix test before reaching FallbackWebClient.
                super.shouldOverrideUrlLoading(view, request)
            }
        }

        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            // Applies the same prefix rule for the string overload, which older platform versions
            // call directly.
            return if (url == null || getWebUrl() == null || !url.startsWith(getWebUrl()!!)) {
                super.shouldOverrideUrlLoading(view, url)
            } else {
                false
            }
        }

    }

}
