/*
 * Forwards metric events to Firebase Analytics for the hosting FragmentActivity, but only while
 * the consent provider reports the Firebase vendor as active. An event that carries a
 * "screen_name" parameter is reported as the current screen. Any other event is logged under its
 * type, with its non-blank parameters copied into a Bundle and cut to 100 characters. User
 * properties are set one key at a time after each value passes through
 * GOAnalyticsManager.toSafeString.
 */
package com.allevan.android.goevent.goframework.metrics2

import android.app.Activity
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.google.firebase.analytics.FirebaseAnalytics
import com.allevan.android.goevent.goframework.evidon.ConsentProvider
import com.allevan.android.goevent.goframework.evidon.Vendor
import com.allevan.android.goevent.goframework.manager.GOAnalyticsManager
import com.allevan.android.goevent.goframework.metrics.MetricEvent

class FirebaseMetricsProvider(private val activity: FragmentActivity) : MetricsProvider(activity) {

    private var firebaseAnalytics: FirebaseAnalytics
    private val consentProvider: ConsentProvider = ConsentProvider.from(activity.application)

    init {
        firebaseAnalytics = FirebaseAnalytics.getInstance(activity)
    }

    /**
     * Uses the activity given to the constructor as the screen context.
     */
    override fun trackEvent(feature: MetricEvent) {
        trackEventWithActivity(feature, activity)
    }

    override fun setUserProperties(bundle: Bundle) {
        for (key in bundle.keySet()) {
            // Each bundle entry becomes a separate string user property.
            firebaseAnalytics.setUserProperty(key, GOAnalyticsManager.toSafeString(bundle[key]))
        }
    }

    override fun getProviderType(): ProviderType {
        return ProviderType.FIREBASE
    }

    override fun trackEventWithActivity(feature: MetricEvent, activity: Activity) {
        // When the vendor is inactive the event is dropped without any error.
        if (consentProvider.isVendorActive(Vendor.FIREBASE)) {
            val bundle = Bundle()
            val containsKey = feature.params.containsKey("screen_name")
            if (containsKey) {
                // The screen class sent is the simple class name of the activity passed in, not of
                // the constructor's activity.
                firebaseAnalytics.setCurrentScreen(activity, feature.params["screen_name"], activity.javaClass.simpleName)
            } else if (!containsKey) {
                for (param in feature.params) {
                    // Blank values are left out of the bundle entirely, and a 150-character value
                    // keeps only its first 100 characters.
                    if (param.value.isNotBlank())
                        bundle.putString(param.key, param.value.take(100))
                }
                firebaseAnalytics.logEvent(feature.type, bundle)
            }
        }
    }

    override fun flush() {

    }

}
