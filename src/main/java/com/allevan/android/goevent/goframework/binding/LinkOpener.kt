/*
 * Turns URL strings into navigation. A link carrying the external marker is decoded and opened in
 * a browser. A link carrying the internal marker with a known target is opened through
 * InternalLinkResolver. Other links go either to the in-app WebViewFragment or to a browser,
 * depending on a remote config flag. The open methods check these cases in that order, but they
 * differ in who starts the navigation and in whether the internal case is checked at all. linkify
 * turns HTML URLSpans into LinkSpans whose clicks run openLink, using SpanReplacer to swap the
 * spans on a copy of the text.
 */
package com.allevan.android.goevent.goframework.binding

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.style.CharacterStyle
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.view.View
import androidx.fragment.app.Fragment
import app.artists.DeepLinkRouter
import com.allevan.android.goevent.gcframework.util.DialogHelper
import com.allevan.android.goevent.goframework.GOFragment
import com.allevan.android.goevent.goframework.manager.ConfigManager
import com.allevan.android.goevent.goframework.manager.TextManager
import com.allevan.android.goevent.goframework.web.WebViewFragment
import java.net.URLDecoder

class LinkOpener {
    private val externalScheme = "external://"

    private fun createViewIntent(url: String) = Intent(Intent.ACTION_VIEW).apply { data = Uri.parse(url) }

    private fun decodeUrl(openUrl: String): String {
        val encodedUrl = openUrl.replace(externalScheme, "")
        val decodedUrl = try { URLDecoder.decode(encodedUrl, "UTF-8") } catch (e: IllegalArgumentException) { encodedUrl }
        return LinkResolver.buildUrl(LinkResolver.LinkType.UNKNOWN, decodedUrl)
    }

    /**
     * True when the marker appears anywhere in the string, not only at its start; the open methods
     * use the same contains test.
     */
    fun isExternalUrl(url: String) = url.contains(externalScheme)

    fun openLink(context: Context, url: String) {
        // The external check comes first, so a URL containing both markers is treated as external.
        // An internal URL without a resolvable target falls through to the web view or browser
        // branches.
        val intent = when {
            // open url in external browser
            url.contains(externalScheme) -> createViewIntent(decodeUrl(url))
            // open url in an Activity
            url.contains("internal://") && InternalLinkResolver.hasLinkTarget(context, url) -> {
                InternalLinkResolver.resolveIntent(context, url)
            }
            // open url in our webview activity
            isInsideAppEnabled(context) -> DeepLinkRouter.createIntentWithArgs(context, WebViewFragment::class.java, prepareArgs(url))
            // open url in external browser
            else -> createViewIntent(url)
        }
        // Only a missing handler activity is caught, and it shows an error dialog with a
        // TextManager text instead of crashing.
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            val textManager = TextManager.getInstance(context)
            DialogHelper.showError(context,
                    textManager.getText(112),
                    "ERROR_DEFAULT")
        }
    }

    /**
     * Routes like openLink, but the web view case pushes WebViewFragment through the given
     * GOFragment rather than starting a new activity, and the internal case is started from
     * context.
     */
    fun openLinkInActivity(context: Context, activity: GOFragment, url: String) {
        when {
            // open url in external browser
            url.contains(externalScheme) -> activity.startActivity(createViewIntent(decodeUrl(url)))
            // open url in an Activity
            url.contains("internal://") && InternalLinkResolver.hasLinkTarget(context, url) -> {
                context.startActivity(InternalLinkResolver.resolveIntent(context, url))
            }
            // open url in our webview activity
            isInsideAppEnabled(context) -> activity.startFragment(activity, WebViewFragment::class.java, prepareArgs(url))
            // open url in external browser
            else -> activity.startActivity(createViewIntent(url))
        }
    }

    private fun isFeatureEnabled(context: Context, feature: LinkFeature) = readFeatureFlag(context, feature)

    /**
     * Setting ARGS_FIRST_LOAD_IN_WEBVIEW to true makes WebViewFragment let its web view follow
     * navigations itself until the first page has finished loading.
     */
    private fun prepareArgs(url: String) = Bundle().apply {
        putString(WebViewFragment.ARGS_URL, url)
        putBoolean(WebViewFragment.ARGS_FIRST_LOAD_IN_WEBVIEW, true)
    }

    /**
     * Ignores the external and internal markers and is gated by the OpenTicketInsideApp flag
     * rather than OpenInsideApp.
     */
    fun getLinkIntent(context: Context, url: String) = if (isFeatureEnabled(context, LinkFeature.OpenTicketInsideApp)) {
        DeepLinkRouter.createIntentWithArgs(context, WebViewFragment::class.java, prepareArgs(url))
    } else {
        createViewIntent(url)
    }

    fun linkify(context: Context, html: Spanned) = SpanReplacer.replace<URLSpan, LinkSpan>(html, URLSpan::class.java, UrlSpanMapper(context))

    private fun isInsideAppEnabled(context: Context) = isFeatureEnabled(context, LinkFeature.OpenInsideApp)

    /**
     * Each key is read as a boolean from ConfigManager; WebViewFragment reads the OpenInsideApp
     * key directly to pick its web client.
     */
    enum class LinkFeature(val key: String) {
        OpenInsideApp("webview_links_samepage_android"),
        OpenTicketInsideApp("ticketing_samepage_android")
    }

    private fun readFeatureFlag(context: Context, feature: LinkFeature): Boolean {
        return ConfigManager.getInstance(context).getBoolean(feature.key)
    }

    /**
     * A null context makes the click do nothing.
     */
    private inner class LinkSpan(private val context: Context?, private val url: String) : ClickableSpan() {
        override fun onClick(widget: View) {
            context?.let {
                LinkOpener().openLink(it, url)
            }
        }
    }

    private inner class UrlSpanMapper(private val context: Context) : SpanReplacer.SpanMapper<URLSpan, LinkSpan> {
        override fun map(span: URLSpan) = LinkSpan(context, span.url)
    }

    private object SpanReplacer {
        fun <A : CharacterStyle, B : CharacterStyle> replace(text: Spanned, spanType: Class<A>, mapper: SpanMapper<A, B>): Spannable {
            // SpannableString copies the text and its spans, so the passed Spanned is left
            // unchanged. getSpans returns an array, so removing spans inside the loop does not
            // disturb the iteration, and each replacement keeps the original range and flags.
            return SpannableString(text).also { spannable ->
                spannable.getSpans(0, spannable.length, spanType).forEach { span ->
                    val start = spannable.getSpanStart(span)
                    val end = spannable.getSpanEnd(span)
                    val flags = spannable.getSpanFlags(span)
                    spannable.removeSpan(span)
                    spannable.setSpan(mapper.map(span), start, end, flags)
                }
            }
        }

        interface SpanMapper<A : CharacterStyle, B : CharacterStyle> {
            fun map(span: A): B
        }
    }

    /**
     * Has no internal-marker branch, so internal links go to the web view or the browser. The web
     * view intent is built with the fragment's activity and is started from the fragment.
     */
    fun openLinkInFragment(context: Context, fragment: Fragment, url: String) {
        val activity = fragment.activity
        val intent = when {
            // open url in external browser
            url.contains(externalScheme) -> createViewIntent(decodeUrl(url))
            // open url in our webview activity
            isInsideAppEnabled(context) -> DeepLinkRouter.createIntentWithArgs(activity, WebViewFragment::class.java, prepareArgs(url))
            // open url in external browser
            else -> createViewIntent(url)
        }
        fragment.startActivity(intent)
    }

}
