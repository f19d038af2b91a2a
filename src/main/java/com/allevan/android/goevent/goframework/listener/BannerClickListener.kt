package com.allevan.android.goevent.goframework.listener

import android.view.View
import com.allevan.android.goevent.goframework.binding.LinkOpener
import com.allevan.android.goevent.goframework.manager.GOAnalyticsManager
import com.allevan.android.goevent.goframework.metrics.MetricEvent

/**
 * Opens the link of a banner ad and tracks the click on it.
 */
class BannerClickListener(private val url: String, private val id: Int) : View.OnClickListener {

    override fun onClick(view: View) {
        GOAnalyticsManager.from(view.context).trackEvent(MetricEvent.AdEvents.trackFeatureClick(id.toString(), url, "discover"))
        LinkOpener().openLink(view.context, url)
    }
}
