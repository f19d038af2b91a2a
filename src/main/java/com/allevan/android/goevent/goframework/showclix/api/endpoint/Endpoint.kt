package com.allevan.android.goevent.goframework.showclix.api.endpoint

import okhttp3.Headers.Companion.toHeaders
import okhttp3.HttpUrl
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * An API endpoint answering a [T]: its URL parts, headers and body, and the OkHttp requests built from them.
 */
interface Endpoint<T> {
    val parameters: HashMap<String, String>?
    val requestBody: RequestBody?
    val baseUrl: String
    val scheme: String
    val pathComponents: Array<String>
    val headers: HashMap<String, String>

    fun buildUrl(): HttpUrl {
        val builder = HttpUrl.Builder().scheme(scheme).host(baseUrl)
        pathComponents.forEach { builder.addPathSegment(it) }
        parameters?.forEach { (name, value) -> builder.addQueryParameter(name, value) }
        return builder.build()
    }

    fun buildGetRequest(): Request = Request.Builder().url(buildUrl()).headers(headers.toHeaders()).get().build()

    fun buildPostRequest(): Request =
        Request.Builder().url(buildUrl()).headers(headers.toHeaders()).post(requestBody ?: ByteArray(0).toRequestBody()).build()
}
