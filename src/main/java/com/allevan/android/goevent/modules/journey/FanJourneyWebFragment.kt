package com.allevan.android.goevent.modules.journey

import android.Manifest
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.FrameLayout
import androidx.appcompat.app.AlertDialog
import com.allevan.android.goevent.goframework.binding.PermissionManager
import com.allevan.android.goevent.goframework.manager.ConfigManager
import com.allevan.android.goevent.goframework.manager.TextManager
import com.allevan.android.goevent.goframework.web.WebViewFragment
import com.allevan.android.goevent.modules.base.onboarding.step.view2.LocationStep
import com.allevan.signalfestival.R

/**
 * The Fan Journey page: the web page (configuration `fan_journey_url`) of the shows the venue geofences
 * found the user at, given as the `shows` parameter. A footer button asks for the location permission
 * the journey needs while it is missing; a link `internal://journey/remove?show_id=<id>` removes a show
 * from the journey after confirmation.
 */
class FanJourneyWebFragment : WebViewFragment(), FanJourneyManager.ListenerShowsRemoved {

    /** An action the page asks for through a link. */
    class WebAction(val objectShowId: Int?)

    private var loadedUrl: String? = null

    override fun getWebUrl(): String? {
        val context = context ?: return null
        val pageUrl = ConfigManager.getInstance(context).getValue("fan_journey_url") ?: return null
        loadedUrl = Uri.parse(pageUrl).buildUpon()
            .appendQueryParameter("shows", FanJourneyManager.from(context).fetchAttendedShows().joinToString(","))
            .build().toString()
        return loadedUrl
    }

    override fun getWebContentViewClient(): WebViewClient = FanJourneyWebViewClient()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = super.onCreateView(inflater, container, savedInstanceState)
        (root as? FrameLayout)?.let { displayLocationFooterIfNeeded(it) }
        context?.let { FanJourneyManager.from(it).setListenerShowsRemoved(this) }
        return root
    }

    override fun onDestroyView() {
        context?.let { FanJourneyManager.from(it).setListenerShowsRemoved(null) }
        super.onDestroyView()
    }

    private fun displayLocationFooterIfNeeded(root: FrameLayout) {
        if (PermissionManager.isPermissionGranted(root.context, Manifest.permission.ACCESS_FINE_LOCATION)) return
        val button = Button(root.context)
        button.id = R.id.web_view_button
        button.text = LocationStep(root.context, false).buttonText
        button.setOnClickListener(FanJourneyWebFragmentDisplayLocationFooterIfNeededInlinedRunLambda1(button, this))
        root.addView(button, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM))
    }

    /** Loads the page again when the attended shows changed since it was loaded. */
    fun reloadPageIfNeeded() {
        val previousUrl = loadedUrl
        val url = getWebUrl() ?: return
        if (url != previousUrl) webView?.loadUrl(url)
    }

    override fun onShowsRemovedCleared() {
        reloadPageIfNeeded()
    }

    /** Opens the page's links; the journey's remove link asks for confirmation first. */
    inner class FanJourneyWebViewClient : ContentWebClient() {

        val fragment: FanJourneyWebFragment
            get() = this@FanJourneyWebFragment

        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            val uri = url?.let { Uri.parse(it) }
            if (uri == null || uri.scheme != "internal" || uri.host != "journey" || uri.lastPathSegment != "remove") {
                return super.shouldOverrideUrlLoading(view, url)
            }
            val context = fragment.context ?: return true
            val webAction = WebAction(uri.getQueryParameter("show_id")?.toIntOrNull())
            val textManager = TextManager.getInstance(context)
            AlertDialog.Builder(context)
                .setPositiveButton(textManager.getText(100), FanJourneyWebFragmentFanJourneyWebViewClientShouldOverrideUrlClosure2(this, webAction))
                .setNegativeButton(textManager.getText(101), null)
                .show()
            return true
        }
    }
}
