package com.welredor.android.common

/** Which failed requests are worth retrying. */
object RetryPolicy {
    /** Client errors (4xx) fail again whatever the retry. */
    @JvmStatic
    fun isNonRetryable(code: Int): Boolean = code in 400..499
}
