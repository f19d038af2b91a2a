/*
 * Turns JSON from a config fetcher into an instance of a given class.
 */
package com.telrenia.module.ptcore.api.loader

import com.google.gson.FieldNamingPolicy
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.telrenia.module.ptcore.api.templates.fetchers.IJsonConfigFetcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

open class GsonTemplateLoader<T>(
    private val type: Class<T>,
    private val configFetcher: IJsonConfigFetcher,
) : ResourceLoader<T> {

    /**
     * UPPER_CAMEL_CASE maps a field named fontSize to the JSON key FontSize.
     */
    private val gson = GsonBuilder()
        .setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE)
        .create()

    override suspend fun load(): T {
        // The fetch and parse run on the IO dispatcher, so fetchers may block.
        return withContext(Dispatchers.IO) {
            gson.fromJson(configFetcher.fetchJson(), type)
        }
    }
}
