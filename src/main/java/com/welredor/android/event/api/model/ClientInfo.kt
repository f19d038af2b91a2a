package com.welredor.android.event.api.model

/** The page and client an event is tracked from. */
data class ClientInfo(val title: String?, val url: String?, val referrer: String?, val userAgent: String)
