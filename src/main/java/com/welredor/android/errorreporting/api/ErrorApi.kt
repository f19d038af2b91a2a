package com.welredor.android.errorreporting.api

import io.reactivex.Completable
import retrofit2.http.Body
import retrofit2.http.POST

/** The error endpoint. */
interface ErrorApi {
    @POST("errors")
    fun report(@Body error: Map<String, @JvmSuppressWildcards Any?>): Completable
}
