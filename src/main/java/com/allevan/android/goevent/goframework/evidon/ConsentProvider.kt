package com.allevan.android.goevent.goframework.evidon

import android.content.Context
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.allevan.android.goevent.goframework.binding.LazyHolder
import com.allevan.android.goevent.goframework.manager.TextManager
import com.allevan.android.goevent.goframework.codec.SecurePreferences
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import java.io.IOException
import java.util.concurrent.TimeUnit

/**
 * Utility class for managing Vendor Consents.
 *
 * On calling [hasActiveVendors] returns `true` if the user already saved an active set of vendors
 *
 * Use [getAllVendors] to get the list of all possible [Vendor]s
 * Use [isVendorActive] to check if a vendor is enabled
 * Use [saveAllVendors] To accept all possible vendors
 * Use [saveActiveVendors] to save a subset of active vendors
 */
class ConsentProvider(private val context: Context) {

    /**
     * Base URL where to post Vendor-Consent set
     */
    private val baseUrl: String get() = TextManager.getInstance(context).getString(501732) + "/api/v1"

    /**
     * Authorization token used in requests
     */
    private val token: String get() = TextManager.getInstance(context).getString(501609)

    private val gson = Gson()
    private val prefs = SecurePreferences("goevent", context)
    private val httpClient: OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(20, TimeUnit.SECONDS)
        .readTimeout(20, TimeUnit.SECONDS)
        .writeTimeout(20, TimeUnit.SECONDS)
        .build()

    private fun postVendorsAsync(
        vendors: Collection<Vendor>,
        scope: CoroutineScope
    ): Job {
        // The request is built inside the coroutine, so baseUrl and token are read from
        // TextManager on Dispatchers.Default at send time. The Boolean result only ends the
        // coroutine, and callers get the Job.
        return scope.launch(Dispatchers.Default) {
            val request = Request.Builder()
                .url(baseUrl)
                .post(
                    RequestBody.create(
                        "application/json".toMediaType(),
                        buildPayload(vendors)
                    )
                )
                .header("token", token)
                .header("referer", "android")
                .header("User-Agent", "okhttp")
                .build()

            // Only IOException is caught. Any other exception thrown by the call propagates to the
            // scope.
            try {
                httpClient.newCall(request).execute().use { response ->
                    response.isSuccessful
                }
            } catch (e: IOException) {
                false
            }
        }
    }

    /**
     * Returns whether there is a previously saved set of [Vendor]
     */
    fun hasActiveVendors(): Boolean {
        return prefs.contains("active_vendors")
    }

    /**
     * Sets the accepted vendors as [acceptedVendors].
     * 'Accepted Vendors' are what we consider the vendors that the user enabled via consent,
     * therefore these vendors can be shown and used.
     */
    fun saveActiveVendors(
        acceptedVendors: Collection<Vendor>,
        scope: CoroutineScope
    ) {
        // Fire-and-forget. Prefs are written right after launch, whatever the network outcome, so
        // the local consent never depends on the POST succeeding.
        postVendorsAsync(acceptedVendors, scope)

        // Stores enum names. getActiveVendors maps them back with valueOf, so renaming or removing
        // a Vendor constant makes reading an old saved set throw IllegalArgumentException.
        val acceptedVendorNames = acceptedVendors.map { it.name }.toSet()
        prefs.migrateEntry("active_vendors", acceptedVendorNames)
    }

    /**
     * Returns the set of ALL [Vendor]s
     */
    fun getAllVendors(): List<Vendor> {
        return Vendor.values().toList()
    }

    /**
     * Accept Segment vendor only
     */
    fun saveSegmentConsent(scope: CoroutineScope) {
        saveActiveVendors(listOf(Vendor.SEGMENT), scope)
    }

    /**
     * Returns the set of [Vendor]s that the user previously set as active.
     * If the user hadn't previously chose a set, this method returns an empty set
     */
    fun getActiveVendors(): Set<Vendor> {
        // Returns an empty set both when nothing was saved and when an empty set was saved. Use
        // hasActiveVendors to tell them apart.
        return prefs.getStringSet("active_vendors", null)?.map { Vendor.valueOf(it) }?.toSet()
            ?: hashSetOf()
    }

    /**
     * Saves ALL [Vendor]s as active and posts them to the consent API
     */
    fun saveAllVendors(
        scope: CoroutineScope
    ) {
        saveActiveVendors(Vendor.values().toList(), scope)
    }

    /**
     * Returns `true` if [vendor] is active, `false` otherwise
     */
    fun isVendorActive(vendor: Vendor): Boolean {
        // Until a set is saved, every vendor counts as active. For example, with nothing saved,
        // CRASHLYTICS is active. After saving only SEGMENT, CRASHLYTICS is inactive.
        return !hasActiveVendors() || vendor in getActiveVendors()
    }

    private fun buildPayload(activeVendors: Collection<Vendor>): String {
        // List subtraction removes every occurrence, so the refused vendors are all enum values
        // not in activeVendors. An empty input gives consentGiven "[]" with every vendor refused.
        val refusedVendors = Vendor.values().toList() - activeVendors

        val consentGiven = JsonArray().also { array ->
            activeVendors.forEach { array.add(it.id) }
        }

        val consentRefused = JsonArray().also { array ->
            refusedVendors.forEach { array.add(it.id) }
        }

        val d = JsonObject().also { d ->
            d.addProperty("submissionDate", System.currentTimeMillis())
            // consentGiven and consentRefused are sent as JSON-encoded strings inside d, not as
            // nested arrays. Duplicates in activeVendors are kept in consentGiven.
            d.addProperty("consentGiven", consentGiven.toString())
            d.addProperty("consentRefused", consentRefused.toString())
        }

        val payload = JsonObject().also { payload ->
            payload.addProperty("r", "consentRecord")
            payload.add("d", d)
        }

        return gson.toJson(payload)
    }

    /**
     * Shared instances to [ConsentProvider]
     */
    companion object Factory : LazyHolder<ConsentProvider, Context>(::ConsentProvider)
}
