package com.allevan.android.goevent.goframework.metrics2

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.allevan.android.goevent.goframework.evidon.ConsentProvider
import com.allevan.android.goevent.goframework.evidon.Vendor
import com.allevan.android.goevent.goframework.metrics.MetricEvent
import com.quantcast.measurement.service.QuantcastClient

// Audience measurement of the app's lifecycle (Quantcast vendor): the activity starts and stops that
// GOAnalyticsManager hands on, and the app's events, go to the Quantcast measurement SDK while the vendor is consented.
class ApplicationLifecycleProvider(private val application: Application) : MetricsProvider(application) {

    private val consentProvider: ConsentProvider = ConsentProvider.from(application)

    override fun onActivity(activity: Activity?) {
        if (activity != null && consentProvider.isVendorActive(Vendor.QUANTCAST)) {
            QuantcastClient.activityStart(activity, API_KEY, null, null)
        }
    }

    override fun onStop(activity: Activity?) {
        if (consentProvider.isVendorActive(Vendor.QUANTCAST)) {
            QuantcastClient.activityStop()
        }
    }

    override fun trackEvent(feature: MetricEvent) {
        if (consentProvider.isVendorActive(Vendor.QUANTCAST)) {
            QuantcastClient.logEvent(feature.type)
        }
    }

    override fun trackEventWithActivity(feature: MetricEvent, activity: Activity) {
        trackEvent(feature)
    }

    override fun setUserProperties(bundle: Bundle) {}

    override fun getProviderType(): ProviderType = ProviderType.QUANTCAST

    override fun flush() {}

    companion object {
        // the app's Quantcast API key (a placeholder, as the Segment write key is)
        private const val API_KEY = "YOUR_QUANTCAST_API_KEY"
    }
}
