package com.welredor.android.metrics.db

import com.welredor.android.metrics.db.model.Metric
import com.welredor.android.metrics.db.model.MetricContext
import io.reactivex.Flowable
import java.util.Date

/** The `metrics` and `metric_contexts` tables. */
abstract class MetricsDao {
    protected abstract fun insertContext(context: MetricContext): Long
    protected abstract fun insertMetric(metric: Metric): Long
    abstract fun observeContexts(): Flowable<List<MetricContext>>
    protected abstract fun countMetricsInContext(id: Long): Int
    protected abstract fun deleteMetrics(vararg metric: Metric): Int
    protected abstract fun deleteContext(context: MetricContext): Int
    protected abstract fun findContext(segmentCount: Int, eventCount: Int, referrer: String?): List<MetricContext>
    abstract fun countMetrics(): Int
    abstract fun observeMetricsInContext(id: Long): Flowable<List<Metric>>

    open fun insertContextWithMetrics(context: MetricContext, metrics: List<Metric>) {
        val contextId = insertContext(context)
        metrics.forEach { insertMetric(it.copy(contextId = contextId)) }
    }

    /** Records a metric in the context of the given counts and referrer, creating that context when new. */
    open fun recordMetric(
        segmentCount: Int,
        eventCount: Int,
        referrer: String?,
        eventName: String,
        metricValue: Double,
        dimensions: Map<String, *>?,
        initializeTime: Date
    ) {
        val contextId = findContext(segmentCount, eventCount, referrer).firstOrNull()?.id
            ?: insertContext(MetricContext(eventCount = eventCount, segmentCount = segmentCount, referrer = referrer))
        @Suppress("UNCHECKED_CAST")
        insertMetric(Metric(0, eventName, metricValue, initializeTime, contextId, dimensions as Map<String, Any>?))
    }

}
