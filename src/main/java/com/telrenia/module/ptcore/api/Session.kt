package com.telrenia.module.ptcore.api

import android.content.Context
import com.google.gson.JsonArray
import com.jakewharton.retrofit2.adapter.kotlin.coroutines.CoroutineCallAdapterFactory
import com.telrenia.module.ptcore.api.device.TokenSource
import com.telrenia.module.ptcore.api.identity.DeviceSource
import com.telrenia.module.ptcore.storage.CacheStore
import java.util.Date
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * One event on the PT platform: the Retrofit client for the endpoint, the device and attendee
 * identity sent with each call, and the web registration of the attendee.
 */
class Session(
    val context: Context,
    val brandId: String,
    val subBrandId: String,
    val eventId: String,
    endpoint: String,
    authProvider: DeviceSource?,
    private val tokenSource: TokenSource,
    private val cache: CacheStore
) {
    val defaultEventId: String get() = eventId

    val os: String = "Android"

    val updateFlow = UpdateFlow()

    val retrofit: Retrofit = Retrofit.Builder()
        .baseUrl(if (endpoint.endsWith("/")) endpoint else "$endpoint/")
        .addConverterFactory(GsonConverterFactory.create())
        .addCallAdapterFactory(CoroutineCallAdapterFactory())
        .build()

    private val mobileAppApi = retrofit.create(MobileAppApi::class.java)

    /** The device id the platform knows this device by: the host's provider, else the device token. */
    val deviceSource: DeviceSource = authProvider ?: object : DeviceSource {
        override suspend fun getDeviceId(): String = tokenSource.getToken()
    }

    /** The device token (ANDROID_ID by default). */
    suspend fun token(): String = tokenSource.getToken()

    /** The attendee token: the attendee id once registered on the web, else the device token. */
    private suspend fun attendeeToken(): String =
        if (cache.hasKey(key("attendee"))) cache.getString(key("attendee")) else token()

    /** The attendee's QR code: cached, else read from the attendee record on the platform. */
    suspend fun getQrToken(): String {
        if (cache.hasKey(key("qr"))) return cache.getString(key("qr"))
        fetchTags(save = true)
        return cache.getString(key("qr"))
    }

    suspend fun getQrCode(): String = getQrToken()

    suspend fun registerWebReg(attendeeId: String, jwt: String?, expires: Date?) {
        cache.putString(key("attendee"), attendeeId)
        cache.putString(key("jwt"), jwt)
        cache.putLong(key("jwtExpiry"), expires?.time ?: 0L)
    }

    /** Reads the attendee record; with [save] its QR code becomes this session's QR token. */
    suspend fun fetchTags(save: Boolean): JsonArray {
        val response = mobileAppApi.getAttendeeInfo(brandId, eventId, attendeeToken()).await()
        val attendee = response.body()
        if (!response.isSuccessful || attendee == null) throw IllegalStateException("Attendee not found: HTTP ${response.code()}")
        if (save && attendee.has("QrCode")) cache.putString(key("qr"), attendee["QrCode"].asString)
        return if (attendee.has("Tags")) attendee.getAsJsonArray("Tags") else JsonArray()
    }

    private fun key(name: String) = "${name}_$eventId"
}
