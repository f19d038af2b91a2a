/*
 * Hosts a WebView that loads the "URL" argument and reports its events to any RedirectHost,
 * whether that is the activity or one of its fragments. onCreateView binds webView, then
 * onActivityCreated gets the WebViewModel and calls setupWebView, which needs both. The web
 * client's URL and error callbacks feed forwardUrl and notifyHostError, and the JavaScript
 * bridge's result callback feeds notifyHostResult.
 */
package com.telrenia.nav.webview

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.lifecycleScope
import com.telrenia.nav.webview.host.RedirectHost
import com.telrenia.module.ptcore.base.PTBaseFragment
import com.telrenia.module.ptcore.logging.error
import com.telrenia.module.ptwebview.model.PTWebRegData as WebRegData
import com.telrenia.ptwebview.webview.CallbackWebViewClient
import com.telrenia.ptwebview.webview.PTWebViewInterface
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

open class WebViewFragment : PTBaseFragment() {
    protected lateinit var webView: WebView
    private lateinit var viewModel: WebViewModel

    protected open fun setupWebView() {
        webView.settings.run {
            javaScriptEnabled = true
            domStorageEnabled = true
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
            }
        }
        webView.webViewClient = CallbackWebViewClient({ url -> forwardUrl(url) }, { code, description -> notifyHostError(code, description) })
        // Pages reach the bridge as window.PTWebViewInterface; it gets the view model's session,
        // and its result callback goes through notifyHostResult.
        webView.addJavascriptInterface(PTWebViewInterface(viewModel.session, { notifyHostResult(it) }), "PTWebViewInterface")
        // fetchUrl is suspend, so loading runs in a coroutine dispatched on Main after this method
        // returns; as a result notifyHost below runs before loadUrl is called.
        lifecycleScope.launch(Dispatchers.Main) {
            webView.loadUrl(
                fetchUrl()
            )
        }
        notifyHost()
    }

    /**
     * The activity is called directly when it is a RedirectHost, and the same action is also
     * passed to checkFragments with the activity's fragments and the RedirectHost class; with a
     * null activity nothing is notified.
     */
    fun forwardUrl(url: String?) {
        activity?.let {
            if (it is RedirectHost) {
                it.clearRedirection()
                it.forwardUrl(url)
            }
        }
        activity?.supportFragmentManager?.fragments?.let { checkFragments({
            it.clearRedirection()
            it.forwardUrl(url)
        }, it, RedirectHost::class.java) }
    }

    fun notifyHost() {
        activity?.let {
            if (it is RedirectHost) {
                it.notifyHost()
            }
        }
        activity?.supportFragmentManager?.fragments?.let { checkFragments({
            it.notifyHost()
        }, it, RedirectHost::class.java) }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Without an activity, viewModel stays uninitialized and setupWebView is skipped, so no
        // page is loaded.
        if (activity != null) {
            viewModel = ViewModelProviders.of(this).get(WebViewModel::class.java)
            setupWebView()
        } else {
            this.error("Broken activity state")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.ptwebview_fragment, container, false)
        webView = view.findViewById(R.id.ptwebviewWV)
        return view
    }

    protected open fun notifyHostResult(regData: WebRegData) {
        activity?.let {
            if (it is RedirectHost) {
                it.notifyHostResult(regData, null)
            }
        }
        activity?.supportFragmentManager?.fragments?.let { checkFragments({
            it.notifyHostResult(regData, null)
        }, it, RedirectHost::class.java)
        }
    }

    fun notifyHostError(code: Int?, description: String?) {
        activity?.let {
            if (it is RedirectHost) {
                it.notifyHostError(code, description)
            }
        }
        activity?.supportFragmentManager?.fragments?.let { checkFragments({
            it.notifyHostError(code, description)
        }, it, RedirectHost::class.java) }
    }

    /**
     * Subclasses can override this to supply the URL asynchronously; this default returns null
     * when no "URL" argument was set.
     */
    protected open suspend fun fetchUrl(): String? {
        return arguments?.getString("URL")
    }
}
