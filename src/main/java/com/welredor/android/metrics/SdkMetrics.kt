package com.welredor.android.metrics

/** The SDK's state as metrics: API calls made and the last error. */
data class SdkMetrics(val apiCalls: Map<MetricType, Int>, val lastError: Throwable?) {
    fun withApiCall(type: MetricType) = copy(apiCalls = apiCalls + (type to (apiCalls[type] ?: 0) + 1))

    fun withError(throwable: Throwable) = copy(lastError = throwable)

    companion object {
        @JvmStatic
        fun empty() = SdkMetrics(emptyMap(), null)
    }
}
