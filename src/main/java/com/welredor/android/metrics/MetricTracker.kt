package com.welredor.android.metrics

import com.welredor.android.alias.UserIdProviderImpl
import com.welredor.android.client.ClientContextProvider
import com.welredor.android.common.Logger
import com.welredor.android.common.RepositoryAdapter
import com.welredor.android.config.SdkConfigProvider
import com.welredor.android.engine.model.QueryState
import com.welredor.android.errors.ErrorReporter
import com.welredor.android.metrics.db.MetricsDao
import com.welredor.android.storage.room.EventDao
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import java.util.Date

/**
 * Records metrics (API call and request times) in the metrics table, in the context of the current
 * segment and event counts; [track] keeps those counts up to date.
 */
internal class MetricTracker(
    private val queryStates: Observable<Map<String, QueryState>>,
    private val sdkConfigProvider: SdkConfigProvider,
    private val userIdProvider: UserIdProviderImpl,
    private val syncAdapter: RepositoryAdapter<Pair<String, Int>>,
    private val eventDao: EventDao,
    private val metricsDao: MetricsDao,
    private val clientContextProvider: ClientContextProvider,
    private val errorReporter: ErrorReporter,
    private val logger: Logger,
    private val metricUpdater: MetricUpdater,
    private val currentTimeFunc: () -> Long,
    private val elapsedTimeFunc: () -> Long
) {
    @Volatile private var segmentCount = 0
    @Volatile private var eventCount = 0

    fun track(): Completable = Observable.merge(
        queryStates.doOnNext { states -> segmentCount = states.values.count { it.result } },
        eventDao.countAll().toObservable().doOnNext { eventCount = it }
    ).ignoreElements()

    fun <T> trackApiCall(key: MetricType, call: () -> T): T {
        val start = elapsedTimeFunc()
        val result = call()
        record(key.name, (elapsedTimeFunc() - start).toDouble(), null)
        metricUpdater.update { it.withApiCall(key) }
        return result
    }

    fun trackRequest(path: String, timeInMs: Long, code: Int) =
        record("request", timeInMs.toDouble(), mapOf("path" to path, "code" to code))

    private fun record(name: String, value: Double, dimensions: Map<String, Any>?) {
        val referrer = clientContextProvider.getClientInfo().referrer
        val time = Date(currentTimeFunc())
        Completable.fromAction { metricsDao.recordMetric(segmentCount, eventCount, referrer, name, value, dimensions, time) }
            .subscribeOn(Schedulers.io())
            .subscribe({}, { errorReporter.report("Error recording metric $name", it) })
    }
}
