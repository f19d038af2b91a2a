package com.welredor.android.config.api

import com.welredor.android.config.api.model.SdkConfiguration
import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.Path

/** The SDK configuration of a project on the CDN. */
interface ConfigApi {
    @GET("{sdkId}-android.json")
    fun getConfiguration(@Path("sdkId") sdkId: String): Single<SdkConfiguration>
}
