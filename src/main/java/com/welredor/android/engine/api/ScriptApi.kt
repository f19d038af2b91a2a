package com.welredor.android.engine.api

import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.Path

/** The project's engine script on the CDN. */
interface ScriptApi {
    @GET("{sdkId}-android.js")
    fun getScript(@Path("sdkId") sdkId: String): Single<String>
}
