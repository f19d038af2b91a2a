package deezer.vip

import android.app.Activity
import android.content.Context
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.allevan.android.goevent.goframework.binding.ApiUrls
import com.allevan.android.goevent.goframework.binding.InternalLinkResolver
import com.allevan.android.goevent.goframework.manager.LocaleManager
import com.allevan.android.goevent.goframework.web.WebViewFragment
import java.util.Locale

open class WebContentFragment : WebViewFragment() {

    /**
     * These fields stay null unless set. Only formUrl has a setter here, so the default
     * getPostLoadScript and getFinishUrl return null unless overridden.
     */
    private var formUrl: String? = null
    private var postLoadScript: String? = null
    private var finishUrl: String? = null

    /**
     * The numeric ids 1 and 2 are exposed through getId.
     */
    enum class LoungeType(private val typeId: Int) {
        Classic(1), DeezerVipLounge(2);

        fun getId(): Int {
            return typeId
        }
    }

    /**
     * Defaults to Classic; a subclass can reassign it when it is constructed.
     */
    public var loungeType = LoungeType.Classic

    protected open fun finishWithResult() {
        activity?.setResult(Activity.RESULT_OK)
        activity?.finish()
    }

    protected open fun getFormUrl(): String? {
        return formUrl
    }

    protected open fun getPostLoadScript(): String? {
        return postLoadScript
    }

    protected open fun getFinishUrl(): String? {
        return finishUrl
    }

    protected open fun setFormUrl(url: String?) {
        formUrl = url
    }

    /**
     * When loaded as a javascript: URL, it looks up the element with id deezerVIP-shows once and
     * defines two global functions. One appends an option with the given label and value; the
     * other appends an optgroup with the given label. The lookup happens when the script runs, so
     * it must run after the page contains that element.
     */
    val injectedScript: String = """
                    javascript: var deezerVIPShows= document.getElementById('deezerVIP-shows');
                    function addItemInDeezerShowsDropdown(showID, showTitle){
                        deezerVIPShows.options[deezerVIPShows.options.length] = new Option(showTitle, showID);
                    }

                    function addOptgroup(tokenName){
                        var optGroup1 = document.createElement('optgroup');
                        optGroup1.label = tokenName;
                        deezerVIPShows.appendChild(optGroup1);
                    }"""

    override fun getWebContentViewClient(): WebViewClient {
        return FormPageClient(getFinishUrl(), getPostLoadScript())
    }

    /**
     * The resolved URL is passed to setFormUrl and then read back through getFormUrl, so an
     * overriding getter wins over the stored value. Returns null when there is no context.
     */
    override fun getWebUrl(): String? {
        val context = context
        if (context != null) {
            var url = getFormUrl()
            if (url == null) {
                url = buildFormUrl(
                    context,
                    "signalfestival-2020",
                    ""
                )
            }
            setFormUrl(url)
            return getFormUrl()
        }
        return null
    }

    protected open inner class FormPageClient(private val finishUrl: String?, private val postLoadScript: String?) : ContentWebClient() {
        override fun onPageFinished(webView: WebView?, url: String?) {
            super.onPageFinished(webView, url)
            // Runs on every finished page, including the finish page, before the finish check.
            webView?.loadUrl(postLoadScript)
            // This is an exact string comparison, so a URL with a trailing slash or an extra query
            // part does not count as finished.
            if (url == finishUrl) {
                finishWithResult()
            }
        }

        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            val context = context
            if (context != null) {
                // The match is case-insensitive and can occur anywhere in the URL. Returning true
                // stops the WebView from loading it. Without a context, the default handling
                // applies.
                if (url != null && url.contains("internal://", true)) {
                    activity?.startActivity(
                        InternalLinkResolver.resolveIntent(context, url)
                    )
                    return true
                }
            }
            return super.shouldOverrideUrlLoading(view, url)
        }

        /**
         * Applies the same rule to the request-based overload.
         */
        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
            val url = request?.url.toString()
            val context = context
            if (context != null) {
                if (url.contains("internal://", true)) {
                    activity?.startActivity(
                        InternalLinkResolver.resolveIntent(context, url)
                    )
                    return true
                }
            }
            return super.shouldOverrideUrlLoading(view, request)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * Fills ApiUrls.formUrl by position with the project tag, the current locale index and the
         * token. Locale.US keeps number formatting independent of the device locale.
         */
        fun buildFormUrl(context: Context, projectTag: String?, token: String): String {
            return java.lang.String.format(
                Locale.US, ApiUrls.formUrl,
                *arrayOf(
                    projectTag,
                    LocaleManager.getInstance(context).currentIndex,
                    token
                )
            )
        }
    }
}
