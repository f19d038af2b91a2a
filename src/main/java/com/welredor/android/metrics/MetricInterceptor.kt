package com.welredor.android.metrics

import okhttp3.Interceptor
import okhttp3.Response

/** Records the time of each request the SDK makes. */
internal class MetricInterceptor(private val metricTracker: MetricTracker) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val response = chain.proceed(request)
        if (!request.url.encodedPath.endsWith("/metrics")) {
            metricTracker.trackRequest(request.url.encodedPath, response.receivedResponseAtMillis - response.sentRequestAtMillis, response.code)
        }
        return response
    }
}
