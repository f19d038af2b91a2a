package com.allevan.android.goevent.goframework.metrics;

/**
 * Implemented by screens that report a view metric to analytics.
 */
public interface ViewMetricProvider {

    /**
     * @return the {@link MetricEvent} to send to analytics, or null if there
     *         is none.
     */
    public MetricEvent getViewMetric();

}
