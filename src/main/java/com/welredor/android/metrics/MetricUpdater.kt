package com.welredor.android.metrics

/** Updates the SDK's current metrics (null from [update]'s function keeps them). */
interface MetricUpdater {
    fun update(func: (SdkMetrics) -> SdkMetrics?)
}
