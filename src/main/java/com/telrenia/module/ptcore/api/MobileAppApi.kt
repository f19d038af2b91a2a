/*
 * Declares a Retrofit endpoint that returns attendee details as an unparsed JsonObject, wrapped in
 * a Deferred Response so callers await it and check status.
 */
package com.telrenia.module.ptcore.api

import com.google.gson.JsonObject
import kotlinx.coroutines.Deferred
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Path

internal interface MobileAppApi {

    @GET("brand/{brandId}/event/{eventId}/attendee/tokens/{attendeeToken}")
    @Headers("Content-type: application/json")
    fun getAttendeeInfo(
        @Path("brandId") brandId: String,
        @Path("eventId") eventId: String,
        @Path("attendeeToken") attendeeToken: String
    ): Deferred<Response<JsonObject>>
}
