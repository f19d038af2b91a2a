/*
 * Reads template JSON from a raw resource.
 */
package com.telrenia.module.ptcore.api.templates.fetchers

import com.telrenia.module.ptcore.PTCore
import kotlinx.android.parcel.Parcelize

@Parcelize
internal class PTLocalTemplateFetcher(private val templateResource: Int) : IJsonConfigFetcher {

    /**
     * Read when the object is built, so PTCore must already be set up.
     */
    private val resources = PTCore.getCore().context.resources

    override suspend fun fetchJson(): String {
        val templateInput = resources.openRawResource(templateResource)
        // Runs on the caller's dispatcher, and use closes the reader even if reading fails.
        return templateInput.bufferedReader().use { it.readText() }
    }

    override fun describeContents(): Int {
        return 0
    }
}
