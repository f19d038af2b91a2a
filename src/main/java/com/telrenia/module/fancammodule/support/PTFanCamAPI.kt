/*
 * Declares the Retrofit contract for the fan-cam service: fetching overlays for an app and event,
 * listing an event's photos and uploading one photo. Each call returns a Deferred that the
 * repository awaits, and each sends the same OS, device and QR headers, with DeviceId allowed to
 * be null.
 */
package com.telrenia.module.fancammodule.support

import com.telrenia.module.fancammodule.types.RawOverlay
import com.telrenia.module.fancammodule.types.RawPhoto

import kotlinx.coroutines.Deferred

import okhttp3.MultipartBody
import okhttp3.ResponseBody

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

interface PTFanCamAPI {

    @GET("config/MobileApp/{mobileAppid}/FanCam/Overlay")
    @Headers("Content-type: application/json")
    fun getOverlays(
        @Path("mobileAppid") mobileAppId: String,
        @Query("eventId") eventId: String,
        @Header("Thuzi-OS") osVersion: String,
        @Header("DeviceId") deviceId: String?,
        @Header("Thuzi-QR") qrCode: String
        ): Deferred<List<RawOverlay>>

    /**
     * Here the event id is a path segment, whereas the overlay call passes it as a query
     * parameter. The same path serves both listing and upload.
     */
    @GET("services/MobileApp/{mobileAppid}/Event/{eventId}/Photo")
    @Headers("Content-type: application/json")
    fun getPhotos(
        @Path("mobileAppid") mobileAppId: String,
        @Path("eventId") eventId: String,
        @Header("Thuzi-OS") osVersion: String,
        @Header("DeviceId") deviceId: String?,
        @Header("Thuzi-QR") qrCode: String
    ): Deferred<List<RawPhoto>>

    @Multipart
    @POST("services/MobileApp/{mobileAppid}/Event/{eventId}/Photo")
    fun postPhoto(@Path("mobileAppid") mobileAppId: String,
                  @Path("eventId") eventId: String,
                  @Part data: MultipartBody.Part,
                  @Header("Thuzi-OS") osVersion: String,
                  @Header("DeviceId") deviceId: String?,
                  @Header("Thuzi-QR") qrCode: String
    ): Deferred<Response<ResponseBody>>

}
