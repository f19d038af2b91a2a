package com.allevan.android.goevent.goframework.metrics2

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.allevan.android.goevent.goframework.metrics.MetricEvent

// Audience measurement of the app's lifecycle (Quantcast vendor); its SDK is not part of the app,
// so this provider follows the activities it is handed and sends nothing.
class ApplicationLifecycleProvider(private val application: Application) : MetricsProvider(application) {

    override fun trackEvent(feature: MetricEvent) {}

    override fun trackEventWithActivity(feature: MetricEvent, activity: Activity) {}

    override fun setUserProperties(bundle: Bundle) {}

    override fun getProviderType(): ProviderType = ProviderType.QUANTCAST

    override fun flush() {}
}
