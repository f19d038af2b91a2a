package com.welredor.android.metrics

/** The API calls whose time is recorded as a metric. */
enum class MetricType {
    SET_TITLE,
    SET_URL,
    SET_REFERRER,
    SET_IDENTITY,
    SET_IDENTITIES,
    CREATE_PAGE_TRACKER,
    CLOSE
}
