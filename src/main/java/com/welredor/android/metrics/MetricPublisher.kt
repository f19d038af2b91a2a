package com.welredor.android.metrics

import com.welredor.android.common.Logger
import com.welredor.android.config.ConfigProvider
import com.welredor.android.metrics.api.MetricApi
import com.welredor.android.metrics.db.MetricsDao
import com.welredor.android.network.NetworkErrorHandler
import io.reactivex.Completable
import io.reactivex.Observable

/** Publishes the recorded metrics, one context with its metrics at a time (times included if [shouldIncludeDateTime]). */
internal class MetricPublisher(
    private val api: MetricApi,
    private val metricsDao: MetricsDao,
    private val networkErrorHandler: NetworkErrorHandler,
    private val logger: Logger,
    private val configProvider: ConfigProvider,
    private val shouldIncludeDateTime: Boolean
) {
    fun publish(): Completable =
        metricsDao.observeContexts()
            .take(1)
            .flatMapCompletable { contexts ->
                Observable.fromIterable(contexts).concatMapCompletable { context ->
                    metricsDao.observeMetricsInContext(context.id).take(1).flatMapCompletable { metrics ->
                        api.publish(
                            mapOf(
                                "event_count" to context.eventCount,
                                "segment_count" to context.segmentCount,
                                "referrer" to context.referrer,
                                "metrics" to metrics.map {
                                    mapOf("name" to it.name, "value" to it.value, "dimensions" to it.dimensions) +
                                        if (shouldIncludeDateTime) mapOf("time" to it.time.time) else emptyMap()
                                }
                            )
                        )
                    }
                        .compose(networkErrorHandler.logError { "Error publishing metrics" })
                        .onErrorComplete()
                }
            }
}
