package com.welredor.android.metrics.api

import io.reactivex.Completable
import retrofit2.http.Body
import retrofit2.http.POST

/** The metrics endpoint. */
interface MetricApi {
    @POST("metrics")
    fun publish(@Body body: Map<String, @JvmSuppressWildcards Any?>): Completable
}
