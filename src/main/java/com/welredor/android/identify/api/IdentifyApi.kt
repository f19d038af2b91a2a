package com.welredor.android.identify.api

import io.reactivex.Completable
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Path

/** The identify endpoint: links aliases to a user (answering the id of the user they belong to). */
interface IdentifyApi {
    @POST("identify")
    fun identify(@Body body: Map<String, @JvmSuppressWildcards Any?>): Single<Map<String, Any?>>

    @PATCH("identify/{tag}")
    fun updateProperties(@Path("tag") tag: String, @Body body: Map<String, @JvmSuppressWildcards Any?>): Completable
}
