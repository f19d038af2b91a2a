package com.welredor.android.common

/** Debug and error logging of the SDK. */
interface DebugLogger {
    fun debug(message: String)
    fun error(message: String, throwable: Throwable? = null)
}
