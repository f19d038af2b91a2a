package com.welredor.android

import android.net.Uri

/** Starts page views on [pageTracker]; each call is handed to [queue] (buffered until the SDK is initialised). */
internal class TrackerImpl(
    private val pageTracker: EventTrackerImpl,
    private val queue: (() -> Unit) -> Unit
) {
    fun trackPage(properties: EventProperties?, title: String?, url: Uri?, referrer: Uri?): PageTracker {
        queue { pageTracker.trackPageView(properties, title, url, referrer) }
        return object : PageTracker {
            override fun track(eventName: String, properties: EventProperties?) {
                queue { pageTracker.track(eventName, properties) }
            }
        }
    }
}
