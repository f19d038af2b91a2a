package com.welredor.android

import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit

/** The SDK's time limits for its requests. */
internal fun configureHttpClient(builder: OkHttpClient.Builder) {
    builder.connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
        .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
}

private const val TIMEOUT_SECONDS = 30L
