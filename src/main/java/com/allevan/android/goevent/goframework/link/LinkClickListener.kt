package com.allevan.android.goevent.goframework.link

import android.view.View
import com.allevan.android.goevent.goframework.binding.LinkOpener
import com.allevan.android.goevent.goframework.manager.GOAnalyticsManager
import com.allevan.android.goevent.goframework.metrics.MetricEvent

/**
 * Opens a link (an ad's, a section header's) when its view is clicked, and records the click with the ad id or
 * the screen it came from.
 */
open class LinkClickListener(private val link: String, private val origin: String?, private val adId: Int?) : View.OnClickListener {

    constructor(link: String, adId: Int) : this(link, null, adId)

    constructor(link: String, referrer: String?) : this(link, referrer, null)

    override fun onClick(v: View) {
        val context = v.context
        GOAnalyticsManager.from(context).trackEvent(MetricEvent.AdEvents.trackFeatureClick(adId?.toString() ?: link, link, origin))
        LinkOpener().openLink(context, link)
    }
}
