package com.telrenia.module.ptcheckin.api

import android.content.Context
import com.google.gson.FieldNamingPolicy
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.telrenia.module.ptcheckin.models.CheckinTemplate
import com.telrenia.module.ptcheckin.models.PTCheckIn
import com.telrenia.module.ptcore.PTCore
import com.telrenia.module.ptcore.api.Session
import com.telrenia.module.ptcore.api.endpoint.ApiEndpointBase
import com.telrenia.module.ptcore.api.loader.TemplateConversionLoader
import com.telrenia.module.ptcore.api.templates.fetchers.IJsonConfigFetcher
import kotlinx.coroutines.Deferred
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

internal interface CheckinService {
    @POST("services/MobileApp/{mobileAppid}/CheckIn/{moduleId}")
    fun checkIn(
        @Path("mobileAppid") mobileAppId: String,
        @Path("moduleId") moduleId: String,
        @Query("eventId") eventId: String,
        @Query("checkIn") checkIn: Boolean,
        @Header("Thuzi-OS") os: String,
        @Header("DeviceId") deviceId: String,
        @Header("Thuzi-QR") qr: String
    ): Deferred<JsonObject>
}

/** Check-in module of the platform: records a check-in (when [fetch] is asked to) and returns what to show. */
class CheckinApi(private val context: Context, session: Session) : ApiEndpointBase(session) {

    private val service = retrofit().create(CheckinService::class.java)

    // the platform writes check-in content as the templates are written
    private val gson = GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE).create()

    /** The platform's content, with what it leaves out taken from [template]. */
    suspend fun fetch(moduleId: String, checkIn: Boolean, template: PTCheckIn?): PTCheckIn {
        val remote = service.checkIn(PTCore.instance.subBrandId, moduleId, eventId(), checkIn, os(), deviceId(), qr()).await()
            .let { gson.fromJson(it, CheckinTemplate::class.java) }.toPTCheckIn()
        return PTCheckIn(
            remote.aqImg ?: template?.aqImg,
            remote.bg ?: template?.bg,
            remote.title ?: template?.title,
            remote.subtitle ?: template?.subtitle
        )
    }
}

class CheckinTemplateLoader(fetcher: IJsonConfigFetcher) :
    TemplateConversionLoader<CheckinTemplate, PTCheckIn>(CheckinTemplate::class.java, fetcher) {
    override fun toInternalType(raw: CheckinTemplate): PTCheckIn = raw.toPTCheckIn()
}
