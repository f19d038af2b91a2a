package com.welredor.android.metrics.db.model

/** The state of the SDK (events, segments, referrer) that metrics are recorded in. */
data class MetricContext(val id: Long = 0L, val eventCount: Int, val segmentCount: Int, val referrer: String?)
