/*
 * Base class for the analytics providers: each subclass supplies event tracking, user properties,
 * its provider type and flush, while the lifecycle hooks and connection callbacks do nothing by
 * default. initialize() opens the "goevent" SecurePreferences, then builds and connects a
 * GoogleApiClient with the location API and registers this object for its connection callbacks.
 * The helpers turn bundle values into strings and spread a long list across numbered user
 * properties through the subclass's setUserProperties.
 */
package com.allevan.android.goevent.goframework.metrics2

import android.app.Activity
import android.content.Context
import android.os.Bundle
import androidx.core.os.bundleOf
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.location.LocationServices
import com.allevan.android.goevent.goframework.binding.PreferenceKeys
import com.allevan.android.goevent.goframework.codec.SecurePreferences
import com.allevan.android.goevent.goframework.metrics.MetricEvent
import java.util.Locale

abstract class MetricsProvider(open val context: Context) : GoogleApiClient.ConnectionCallbacks {

    /**
     * Assigned only in initialize(); reading it before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var prefs: SecurePreferences
    /**
     * Stays null until initialize() builds and connects the client.
     */
    protected var googleApiClient: GoogleApiClient? = null

    open fun initialize() {
        prefs = SecurePreferences("goevent", context)
        val userId = prefs.getString(PreferenceKeys.getGcUserId(), "")
        googleApiClient = GoogleApiClient.Builder(context)
                .addConnectionCallbacks(this)
                .addApi(LocationServices.API)
                .build()

        googleApiClient?.connect()

    }

    open fun onLogin(userid: String) {}

    /**
     * A non-empty String is returned unchanged and an Int through toString, so 42 gives "42";
     * null, "" and any other type give "NULL".
     */
    protected fun toSafeString(obj: Any?): String {
        var safeString = "NULL"
        if (obj is String) {
            if (obj.isNotEmpty()) {
                safeString = obj
            }
        } else if (obj is Int) {
            safeString = obj.toString()
        }
        return safeString
    }

    /**
     * Rewrites every entry of the given bundle in place as a string and returns that same bundle.
     */
    protected fun sanitizeBundle(propertyBundle: Bundle): Bundle {
        for (key in propertyBundle.keySet()) {
            val objectValue = propertyBundle[key]
            propertyBundle.putString(key, toSafeString(objectValue))
        }
        return propertyBundle
    }

    /**
     * Joins the items as comma-terminated strings into chunks, writes chunk i to the property
     * propertyPattern formatted with i, then sets the count property to the full list size.
     */
    fun sendInChunks(list: ArrayList<*>, maxProperties: Int, propertyPattern: String, countPropertyKey: String) {
        val prunningPattern = String.format(Locale.US, propertyPattern, maxProperties)
        // The space left per chunk shrinks with the property name; "items_%d" with maxProperties 5
        // formats to "items_5" (7 characters), which gives 31991.
        val chunkSize = 32000 - prunningPattern.length - 2
        val chunks: ArrayList<String> = arrayListOf()
        val chunk: StringBuilder = StringBuilder()
        for (item in list) {
            // Once maxProperties chunks are closed, any later items are not appended.
            if (chunks.size < maxProperties) {
                val string = toSafeString(item)
                // A chunk is closed before an item that would push it past chunkSize, so "a,b," is
                // followed by a new chunk that starts with the next item.
                if (chunk.length + string.length > chunkSize) {
                    chunks.add(chunk.toString())
                    chunk.setLength(0)
                }
                chunk.append("$string,")
            }
        }
        if (chunk.isNotEmpty()) {
            chunks.add(chunk.toString())
        }
        // set properties
        val limit = Math.min(chunks.size, maxProperties)
        // Numbering starts at 1, so "items_1" receives chunks[0].
        for (i in 1..limit) {
            val property = String.format(Locale.US, propertyPattern, i)
            val bundle = bundleOf(property to chunks[i - 1])
            setUserProperties(bundle)
        }
        // Set count
        val bundle = bundleOf(countPropertyKey to list.size)
        bundle.putInt(countPropertyKey, list.size)
        // Clear previous values
        if (chunks.size < maxProperties) {
            // With limit 2 and maxProperties 5, properties 3 and 4 are put as null in the same
            // bundle as the count.
            for (i in limit + 1 until maxProperties) {
                val property = String.format(Locale.US, propertyPattern, i)
                bundle.putString(property, null)
            }
        }
        // A single call carries both the count and the cleared properties.
        setUserProperties(bundle)
    }

    open fun onStart() {}

    abstract fun trackEvent(feature: MetricEvent)

    abstract fun trackEventWithActivity(feature: MetricEvent, activity: Activity)

    abstract fun setUserProperties(bundle: Bundle)

    abstract fun getProviderType(): ProviderType

    open fun onStop(activity: Activity?) {}

    open fun onActivity(activity: Activity?) {


    }

    abstract fun flush()

    override fun onConnected(connectionHint: Bundle?) {
        // no op
    }

    override fun onConnectionSuspended(cause: Int) {
        // no op
    }

    open fun onEvent(key: String, param: Bundle?) {
        // no op
    }

    /**
     * providerName holds a readable label for each provider.
     */
    enum class ProviderType(val providerName: String) {
        FIREBASE("Firebase Metrics"),
        QUANTCAST("Quantcast Metrics"),
        WELREDOR("Welredor Metrics"),
        SEGMENT("Segment Metrics")
    }

    companion object {
    }

}
