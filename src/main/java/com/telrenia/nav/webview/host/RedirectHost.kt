package com.telrenia.nav.webview.host

import com.telrenia.module.ptwebview.model.PTWebRegData as WebRegData

/** What the host of a PT web view (activity or fragment) is told, and asked for the URL to go on to. */
interface RedirectHost {
    fun clearRedirection()
    fun forwardUrl(url: String?)
    fun notifyHost()
    fun notifyHostResult(data: WebRegData, error: Throwable?)
    fun notifyHostError(code: Int?, description: String?)
    fun buildUrl(data: WebRegData, redirectUrl: String?): String?
}
