package com.allevan.android.goevent.goframework.metrics2

import android.app.Activity
import android.content.Context
import android.os.Bundle
import com.allevan.android.goevent.goframework.metrics.MetricEvent

// Segment analytics provider (config `segmentio_enabled`); the Segment SDK is not part of the app,
// so this provider accepts the events and sends nothing.
class SegmentAnalyticsProvider(context: Context) : MetricsProvider(context) {

    override fun trackEvent(feature: MetricEvent) {}

    override fun trackEventWithActivity(feature: MetricEvent, activity: Activity) {}

    override fun setUserProperties(bundle: Bundle) {}

    override fun getProviderType(): ProviderType = ProviderType.SEGMENT

    override fun flush() {}
}
