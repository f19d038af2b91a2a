package com.welredor.android.lookalike.api

import com.welredor.android.lookalike.api.model.LookalikeData
import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.Path

/** The project's lookalike models on the CDN. */
interface LookalikeDataApi {
    @GET("{sdkId}-lookalikes.json")
    fun getLookalikeData(@Path("sdkId") sdkId: String): Single<LookalikeData>
}
