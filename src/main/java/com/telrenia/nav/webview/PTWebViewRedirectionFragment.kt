/*
 * Picks the page URL from the base fetchUrl or else the redirectionURL argument, filling in the
 * session QR code and API token, and on a registration result loads the URL a RedirectHost builds
 * from it.
 */
package com.telrenia.nav.webview

import androidx.lifecycle.lifecycleScope
import com.telrenia.module.ptcore.PTCore
import com.telrenia.nav.webview.host.RedirectHost
import com.telrenia.module.ptwebview.model.PTWebRegData as WebRegData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class PTWebViewRedirectionFragment : WebViewFragment() {

    private val redirectionUrl: String?
        get() = arguments?.getString("redirectionURL")

    suspend fun getFixedRedirectionUrl(): String? {
        return redirectionUrl?.asFormattedUrl()
    }

    override suspend fun fetchUrl(): String? {
        val url = super.fetchUrl()
        // A non-empty base URL wins, and a null or empty one falls back to the argument: for
        // example, x/{qrCode} with QR AB and token T becomes x/AB?deviceId=T.
        return if (!url.isNullOrEmpty()) url.asFormattedUrl() else getFixedRedirectionUrl()
    }

    override fun notifyHostResult(data: WebRegData) {
        lifecycleScope.launch(Dispatchers.Main) {
            val formattedUrl = redirectionUrl?.asFormattedUrl()
            // Every host gets the same formatted URL, and a null or empty built URL loads nothing.
            val idCall = { h: RedirectHost ->
                val url = h.buildUrl(data, formattedUrl)
                if (!url.isNullOrEmpty()) {
                    webView.loadUrl(url)
                }
            }
            (activity as? RedirectHost)?.let { h -> idCall(h) }
            activity?.supportFragmentManager?.fragments?.let { checkFragments(idCall, it, RedirectHost::class.java) }
        }
    }

    // Fills the {qrCode} placeholder and appends the device id
    internal suspend fun String.asFormattedUrl(): String {
        val qrCode = PTCore.instance.session().getQrCode()
        return "${replace("{qrCode}", qrCode)}?deviceId=${PTCore.instance.apiClient.getToken()}"
    }

}
