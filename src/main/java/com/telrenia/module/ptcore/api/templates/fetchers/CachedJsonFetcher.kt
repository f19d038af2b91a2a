package com.telrenia.module.ptcore.api.templates.fetchers

import com.telrenia.module.ptcore.PTCore

internal abstract class CachedJsonFetcher(private val path: String) : IJsonConfigFetcher {

    /**
     * Lazy, so PTCore is only looked up on first fetch, not at construction.
     */
    private val cacheProvider by lazy { PTCore.getCore().storageProvider.create("cache_json") }

    // Serves the cached JSON when present, otherwise loads it and stores it under the path.
    override suspend fun fetchJson(): String {
        // The path doubles as cache key, so fetchers with equal paths share one entry, which is
        // never refreshed here.
        if (cacheProvider.hasKey(path))
            return cacheProvider.getString(path)
        val json = loadConfig()
        cacheProvider.putString(path, json)
        return json
    }

    abstract suspend fun loadConfig(): String
}
