/*
 * Hub factory that builds PTScanToWinFragment through reflection on its primary constructor,
 * stores an optional template fetcher under TEMPLATE_FETCHER, then adds the sctwAppId argument
 * through withArguments.
 */
package com.telrenia.module.scantowin

import android.os.Bundle

import com.telrenia.module.ptcore.Hub
import com.telrenia.module.ptcore.api.templates.fetchers.IJsonConfigFetcher
import com.telrenia.module.ptcore.withArguments

import kotlin.reflect.full.primaryConstructor

fun Hub.newInstance(appId: String, fetcher: IJsonConfigFetcher? = null) = PTScanToWinFragment::class.primaryConstructor!!.call().also { fragment ->
    fetcher?.let { f ->
        fragment.arguments = Bundle().apply {
            putParcelable("TEMPLATE_FETCHER", f)
        }
    }

    fragment.withArguments("sctwAppId" to appId)
}
