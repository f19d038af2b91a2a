/*
 * Fans analytics calls out to a list of metrics providers and ties their setup to the activity
 * lifecycle. Whenever a MainMobileActivity is created, the manager builds a new provider list,
 * initializes each provider and starts a background fetch of the advertising ID. Start and stop
 * callbacks are forwarded to each provider, and the tracking, forwarding and session methods loop
 * over the current list. Until the first MainMobileActivity is created the list is empty, so these
 * calls do nothing. An enabled flag gates only trackEvent and trackEventWithActivity, and
 * setEnabled also writes the choice to preferences.
 */
package com.allevan.android.goevent.goframework.manager

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.util.Log

import androidx.fragment.app.FragmentActivity

import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.allevan.android.goevent.goframework.binding.LazyHolder
import com.allevan.android.goevent.goframework.binding.PreferenceKeys
import com.allevan.android.goevent.goframework.codec.SecurePreferences
import com.allevan.android.goevent.goframework.metrics.MetricEvent
import com.allevan.android.goevent.goframework.metrics2.ApplicationLifecycleProvider
import com.allevan.android.goevent.goframework.metrics2.FirebaseMetricsProvider
import com.allevan.android.goevent.goframework.metrics2.MetricsProvider
import com.allevan.android.goevent.goframework.metrics2.WelredorMetricsProvider
import com.allevan.android.goevent.goframework.metrics2.SegmentAnalyticsProvider
import com.allevan.android.goevent.root.mobile.MainMobileActivity

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class GOAnalyticsManager private constructor(private val context: Context) : Flushable, Application.ActivityLifecycleCallbacks {
    /**
     * The constructor is private, so instances come only through the companion, which is handed
     * the constructor reference.
     */
    companion object: LazyHolder<GOAnalyticsManager, Context>(::GOAnalyticsManager) {
        @JvmStatic
        fun toSafeString(value: Any?): String {
            // Blank strings and null both map to "null". For example, "  " gives "null" and 5
            // gives "5".
            return when (value) {
                is String -> if (value.isNotBlank()) value else "null"
                is Int -> value.toString()
                else -> value?.toString() ?: "null"
            }
        }
    }

    override fun flush(context: Context?) {
        // Do nothing
    }

    private val tag = GOAnalyticsManager::class.java.simpleName
    /**
     * This list is replaced whole by initProviders rather than appended to.
     */
    private var providers: MutableList<MetricsProvider> = mutableListOf()

    /**
     * The flag starts true in memory whatever value is stored, and only setEnabled changes it.
     */
    private var enabled = true

    override fun onActivityResumed(activity: Activity) {
        // Do nothing
    }

    override fun onActivityPaused(activity: Activity) {
        // Do nothing
    }

    override fun onActivityStarted(activity: Activity) {
        // This runs for every started activity, not only MainMobileActivity.
        providers.forEach {
            it.onActivity(activity)
        }
    }

    override fun onActivityStopped(activity: Activity) {
        providers.forEach {
            it.onStop(activity)
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        if (activity is MainMobileActivity) {
            // Each creation, including recreation, builds and initializes a fresh set. The old
            // providers are dropped without being flushed.
            providers = initProviders(activity)
        }
    }

    override fun onActivityDestroyed(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        // Do nothing
    }

    private fun initProviders(activity: FragmentActivity): MutableList<MetricsProvider> {
        // a new set, which takes the place of the one before (one set of providers)
        val providers = mutableListOf<MetricsProvider>()
        // The launch is fire-and-forget and runs alongside provider setup. Its result is only
        // persisted.
        GlobalScope.launch { fetchAdvertisingId() }
        providers.add(FirebaseMetricsProvider(activity))
        val appContext = context.applicationContext as Application
        providers.add(ApplicationLifecycleProvider(appContext))
        providers.add(WelredorMetricsProvider(appContext))

        // Segment is added only when the config flag is true.
        if (ConfigManager.getInstance(context).getBoolean("segmentio_enabled") && "YOUR_SEGMENT_WRITE_KEY".isNotEmpty()) {
            providers.add(SegmentAnalyticsProvider(context))
        }

        // Initialization runs after all providers are added, in insertion order.
        providers.forEach { it.initialize() }
        return providers
    }

    fun isEnabled() = enabled

    // TODO: if provider is null does this should fail or not?
    private fun findProvider(type: MetricsProvider.ProviderType): MetricsProvider? {
        // Only the first provider of the given type is returned.
        return providers.firstOrNull { it.getProviderType() == type }
    }

    fun trackEvent(event: MetricEvent) {
        if (enabled) {
            providers.forEach { it.trackEvent(event) }
        }
    }

    fun trackEventWithActivity(event: MetricEvent, activity: Activity) {
        if (enabled) {
            providers.forEach { it.trackEventWithActivity(event, activity) }
        }
    }

    /**
     * A null bundle sends nothing. This method ignores the enabled flag, and so do the methods
     * below it.
     */
    fun forwardBundle(bundle: Bundle?, type: MetricsProvider.ProviderType) {
        providers.forEach {
            if (it.getProviderType() == type) {
                if (bundle != null) it.setUserProperties(bundle)
            }
        }
    }

    fun trackWithParams(arrayList: ArrayList<*>, count: Int, eventName: String, attr: String) {
        providers.forEach { it.sendInChunks(arrayList, count, eventName, attr) }
    }

    fun trackScreen(screenName: String) {
        providers.forEach { it.onLogin(screenName) }
    }

    fun trackEventWithBundle(eventName: String, bundle: Bundle?) {
        providers.forEach { it.onEvent(eventName, bundle) }
    }

    fun setEnabled(value: Boolean) {
        enabled = value
        val prefs = SecurePreferences("goevent", context)
        // The stored value defaults to true, and writes happen only when it differs. For example,
        // if stored is true, setEnabled(false) writes false and also sets the new basic metrics
        // key to true.
        if (prefs.getBoolean(PreferenceKeys.getMetrics(), true) != value) {
            prefs.migrateEntry(PreferenceKeys.getMetrics(), value)
            prefs.migrateEntry(PreferenceKeys.getNewBasicMetrics(), true)
        }
    }

    fun dispatchSessionEnd() {
        providers.forEach {
            // A null activity marks a session end that is not tied to any activity.
            it.onStop(null)
        }
    }

    fun resetProvider(type: MetricsProvider.ProviderType) {
        // Nothing happens when no provider of that type is present.
        findProvider(type)?.flush()
    }

    private suspend fun fetchAdvertisingId() = withContext(Dispatchers.IO) {
        try {
            val adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context)
            SecurePreferences("goevent", context)
                .migrateEntry(PreferenceKeys.getAdvertisingId(), adInfo.id)
        } catch (e: Exception) {
            // Any failure is logged and swallowed, so no ID is stored.
            Log.w(tag, "Error fetching ad info ${e.localizedMessage}")
        }
    }
}
