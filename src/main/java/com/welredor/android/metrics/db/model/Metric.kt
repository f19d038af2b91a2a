package com.welredor.android.metrics.db.model

import java.util.Date

/** One SDK metric value, recorded within a [MetricContext]. */
data class Metric(
    val id: Long = 0L,
    val name: String,
    val value: Double,
    val time: Date,
    val contextId: Long,
    val dimensions: Map<String, Any>?
)
