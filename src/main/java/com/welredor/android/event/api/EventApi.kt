package com.welredor.android.event.api

import com.welredor.android.event.api.model.GeoIspInformation
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

/** The event endpoints: publishing events, the user's query states, geo information. */
interface EventApi {
    @POST("events")
    fun trackEvents(@Body events: List<Map<String, @JvmSuppressWildcards Any?>>): Single<List<Map<String, Any?>>>

    @GET("state/{userId}")
    fun getQueryStates(@Path("userId") userId: String): Single<Map<String, Map<String, Any?>>>

    @GET("geoip")
    fun getGeoInformation(): Single<GeoIspInformation>
}
