/*
 * Adapts WebView load events to two optional lambdas: page completion reports the URL, and each
 * error overload reports a code plus the failing URL through the one error lambda.
 */
package com.telrenia.ptwebview.webview

import android.annotation.TargetApi
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient

class CallbackWebViewClient(
    private val pageFinishedCallback: ((url: String?) -> Unit)?,
    private val errorCallback: ((error: Int?, url: String?) -> Unit)?
) : WebViewClient() {

    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        // A null lambda makes the event a no-op.
        pageFinishedCallback?.invoke(url)
    }

    override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
        super.onReceivedError(view, errorCode, description, failingUrl)
        errorCallback?.invoke(errorCode, failingUrl)
    }

    @TargetApi(21)
    override fun onReceivedHttpError(view: WebView, request: WebResourceRequest, errorResponse: WebResourceResponse) {
        super.onReceivedHttpError(view, request, errorResponse)
        // HTTP failures pass the response status code, such as 404, so codes here differ in kind
        // from the WebViewClient ERROR_ constants sent by the other overloads.
        errorCallback?.invoke(errorResponse.statusCode, request.url.toString())
    }

    @TargetApi(23)
    override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
        errorCallback?.invoke(error.errorCode, request.url.toString())
    }

}
