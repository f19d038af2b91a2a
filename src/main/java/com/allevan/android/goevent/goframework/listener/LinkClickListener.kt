package com.allevan.android.goevent.goframework.listener

import android.view.View
import com.allevan.android.goevent.goframework.binding.LinkOpener
import com.allevan.android.goevent.goframework.manager.GOAnalyticsManager
import com.allevan.android.goevent.goframework.metrics.MetricEvent

/**
 * Opens the link of a discover header and tracks the click with the kind of content ([referrer]) it was on.
 */
class LinkClickListener(private val url: String, private val referrer: String) : View.OnClickListener {

    override fun onClick(view: View) {
        GOAnalyticsManager.from(view.context).trackEvent(MetricEvent.DiscoverEvents.trackHeaderClick(url, referrer))
        LinkOpener().openLink(view.context, url)
    }
}
