/*
 * Builds web-view fragments: newWebFragment fills {name} placeholders in the URL before storing it
 * under "URL", while newRedirectFragment stores its URL and redirection URL unchanged.
 */
package com.telrenia.nav.webview

import com.telrenia.module.ptcore.Hub
import com.telrenia.module.ptcore.withArguments
import kotlin.reflect.full.primaryConstructor

/**
 * Each pair replaces every exact, case-sensitive "{key}" with its value, in order, and a null
 * value leaves its token in place; e.g. "/u/{id}?l={lang}" with id to "42" and lang to null gives
 * "/u/42?l={lang}".
 */
private fun fillPlaceholders(template: String, vararg placeholders: Pair<String, String?>): String {
    // Quick and dirty template filling
    var filled = template
    placeholders.forEach { placeholder ->
        placeholder.second?.let {
            filled = filled.replace("{${placeholder.first}}", it, false)
        }
    }
    return filled
}

fun Hub.newWebFragment(url: String, vararg placeholders: Pair<String, String?>): WebViewFragment {
    val filledUrl = fillPlaceholders(url, *placeholders)

    return WebViewFragment::class.primaryConstructor!!.call().apply {
        withArguments(
            "URL" to filledUrl
        )
    }
}

fun Hub.newRedirectFragment(url: String, redirectionUrl: String): WebViewFragment {
    return PTWebViewRedirectionFragment::class.primaryConstructor!!.call().apply {
        withArguments(
            "URL" to url,
            "redirectionURL" to redirectionUrl
        )
    }
}
