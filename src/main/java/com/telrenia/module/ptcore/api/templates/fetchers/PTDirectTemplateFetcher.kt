/*
 * Serves a JSON string held in memory.
 */
package com.telrenia.module.ptcore.api.templates.fetchers

import kotlinx.android.parcel.Parcelize

@Parcelize
internal class PTDirectTemplateFetcher(private val json: String) : IJsonConfigFetcher {

    override suspend fun fetchJson(): String {
        return json
    }

    /**
     * Zero means the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }
}
