package com.allevan.android.goevent.goframework.metrics2

import android.app.Activity
import android.content.Context
import android.os.Bundle
import com.allevan.android.goevent.goframework.evidon.ConsentProvider
import com.allevan.android.goevent.goframework.evidon.Vendor
import com.allevan.android.goevent.goframework.manager.GOAnalyticsManager
import com.allevan.android.goevent.goframework.metrics.MetricEvent
import com.segment.analytics.kotlin.core.Analytics
import com.segment.analytics.kotlin.core.Configuration
import com.segment.analytics.kotlin.core.utilities.InMemoryStorageProvider
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

// Segment analytics provider (config `segmentio_enabled`): the app's events are tracked and the user properties
// handed to it (FacebookHelper's profile) identified, through the Segment SDK, while the Segment vendor is consented.
class SegmentAnalyticsProvider(context: Context) : MetricsProvider(context) {

    private val consentProvider: ConsentProvider = ConsentProvider.from(context.applicationContext)
    private val analytics: Analytics = client(context.applicationContext)

    override fun trackEvent(feature: MetricEvent) {
        if (consentProvider.isVendorActive(Vendor.SEGMENT)) {
            analytics.track(feature.type, buildJsonObject { feature.params.forEach { (key, value) -> put(key, value) } })
        }
    }

    override fun trackEventWithActivity(feature: MetricEvent, activity: Activity) {
        trackEvent(feature)
    }

    override fun setUserProperties(bundle: Bundle) {
        if (consentProvider.isVendorActive(Vendor.SEGMENT)) {
            analytics.identify(buildJsonObject { bundle.keySet().forEach { put(it, GOAnalyticsManager.toSafeString(bundle[it])) } })
        }
    }

    override fun getProviderType(): ProviderType = ProviderType.SEGMENT

    override fun flush() {
        analytics.flush()
    }

    companion object {
        // the write key GOAnalyticsManager checks before it adds this provider
        private const val WRITE_KEY = "YOUR_SEGMENT_WRITE_KEY"
        private var shared: Analytics? = null

        // One Segment client for the app (each start of the main screen makes its providers anew). The core SDK's file
        // storage is a desktop path (/tmp), so the events wait in memory until they are sent.
        @Synchronized
        private fun client(context: Context): Analytics =
            shared ?: Analytics(Configuration(WRITE_KEY, context, InMemoryStorageProvider())).also { shared = it }
    }
}
