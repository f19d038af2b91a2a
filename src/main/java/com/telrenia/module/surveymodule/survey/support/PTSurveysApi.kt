package com.telrenia.module.surveymodule.survey.support

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.telrenia.survey2.SurveyContent
import com.telrenia.survey2.SurveyResult
import kotlinx.coroutines.Deferred
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface PTSurveysApi {

    @GET("config/MobileApp/{mobileAppid}/EventApp/{eventAppId}/Survey/{surveyId}")
    fun getSurveys(
        @Path("mobileAppid") mobileAppId: String,
        @Path("eventAppId") eventAppId: String,
        @Path("surveyId") surveyId: String,
        @Query("eventId") eventId: String,
        @Header("Thuzi-OS") osVersion: String,
        @Header("DeviceId") deviceId: String?,
        @Header("Thuzi-QR") qrCode: String
    ): Deferred<SurveyContent>

    @POST("services/MobileApp/{mobileAppid}/Survey")
    fun submitSurvey(
        @Path("mobileAppid") mobileAppId: String,
        @Body body: JsonObject,
        @Query("eventId") eventId: String,
        @Header("Thuzi-OS") osVersion: String,
        @Header("DeviceId") deviceId: String?,
        @Header("Thuzi-QR") qrCode: String
    ): Deferred<SurveyResult>

    @GET("services/MobileApp/{mobileAppid}/Event/{eventId}/Participation")
    fun getParticipation(
        @Path("mobileAppid") mobileAppId: String,
        @Path("eventId") eventId: String,
        @Query("type") type: String,
        @Header("Thuzi-OS") osVersion: String,
        @Header("DeviceId") deviceId: String?,
        @Header("Thuzi-QR") qrCode: String
    ): Deferred<JsonArray>
}
