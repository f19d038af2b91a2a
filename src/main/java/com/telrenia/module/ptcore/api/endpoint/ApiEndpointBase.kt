package com.telrenia.module.ptcore.api.endpoint

import com.telrenia.module.ptcore.api.Session
import com.telrenia.module.ptcore.api.UpdateFlow
import retrofit2.Retrofit

/**
 * Base class for API endpoint implementations. Provides access to the current API instance
 * and convenience methods to get device id, event id, OS, QR token, and the Retrofit instance.
 *
 * @param api the API session to use for requests
 */
abstract class ApiEndpointBase(private val api: Session) {

    protected suspend fun deviceId(): String = api.deviceSource.getDeviceId()

    fun updTrigger(): UpdateFlow = api.updateFlow

    protected fun eventId(): String = api.eventId

    protected fun os(): String = api.os

    protected suspend fun qr(): String = api.getQrToken()

    protected fun retrofit(): Retrofit = api.retrofit
}
