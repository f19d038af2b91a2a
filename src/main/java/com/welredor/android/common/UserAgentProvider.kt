package com.welredor.android.common

/** The user agent sent with events and errors. */
internal class UserAgentProvider {
    val userAgent: String by lazy { System.getProperty("http.agent") ?: "Android" }
}
