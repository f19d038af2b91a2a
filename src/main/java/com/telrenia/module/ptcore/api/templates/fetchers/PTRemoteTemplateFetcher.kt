/*
 * Downloads template JSON over HTTP; the URL doubles as the cache key.
 */
package com.telrenia.module.ptcore.api.templates.fetchers

import java.io.IOException
import kotlinx.android.parcel.Parcelize
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request

@Parcelize
internal class PTRemoteTemplateFetcher(val url: String) : CachedJsonFetcher(url) {

    private val client = OkHttpClient()

    /**
     * Called only on a cache miss, and the result is stored.
     */
    override suspend fun loadConfig(): String {
        // execute blocks, so the call runs on the IO dispatcher.
        return withContext(Dispatchers.IO) {
            val request = Request.Builder()
                .url(url)
                .build()
            // use closes the response, including when an IOException is thrown.
            client.newCall(request).execute().use { response ->
                if (!response.isSuccessful) throw IOException("Failed to download remote template: $response")
                // A non-2xx status or a missing body makes loading fail.
                response.body?.string()
                    ?: throw IOException("Empty response body: $response")
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }
}
