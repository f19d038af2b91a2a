package com.welredor.android.common

import android.util.Log

/** Logs to logcat under the tag "Welredor" from the level set (warnings and errors unless in developer mode). */
internal class Logger : DebugLogger {
    @Volatile private var logLevel = Log.WARN

    fun setLogLevel(level: Int) { logLevel = level }

    override fun debug(message: String) {
        if (logLevel <= Log.INFO) Log.i(TAG, message)
    }

    override fun error(message: String, throwable: Throwable?) {
        if (logLevel <= Log.ERROR) Log.e(TAG, message, throwable)
    }

    companion object {
        private const val TAG = "Welredor"
    }
}
