/*
 * Common contract for the sources of template JSON.
 */
package com.telrenia.module.ptcore.api.templates.fetchers

import android.os.Parcelable

/**
 * Being Parcelable, fetchers can travel in Bundles.
 */
interface IJsonConfigFetcher : Parcelable {
    suspend fun fetchJson(): String
}
