package com.welredor.android.storage

import com.welredor.android.common.Logger
import com.welredor.android.metrics.MetricTracker
import com.welredor.android.storage.room.EventDao

/** Aggregates the user's stored events for the engine. */
internal class EventAggregator(
    private val sessionIdProvider: SessionIdProviderImpl,
    private val metricTracker: MetricTracker,
    private val eventDao: EventDao,
    private val logger: Logger
)
