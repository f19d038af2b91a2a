/*
 * Creates a PTCheckInFragment through its primary constructor by reflection. When a fetcher is
 * given, it is stored as a parcelable under TEMPLATE_FETCHER. It then adds the module_id, dur and
 * tap2Dismiss keys that the fragment's onViewCreated reads.
 */
package com.telrenia.module.ptcheckin

import android.os.Bundle
import com.telrenia.module.ptcore.Hub
import com.telrenia.module.ptcore.api.templates.fetchers.IJsonConfigFetcher
import com.telrenia.module.ptcore.withArguments
import kotlin.reflect.full.primaryConstructor

fun newInstance(hub: Hub,
                moduleId: String,
                duration: Long,
                tap2Dismiss: Boolean,
                fetcher: IJsonConfigFetcher?
):PTCheckInFragment {
    val fragment = PTCheckInFragment::class.primaryConstructor!!.call()

    fetcher?.let {
        val bundle = Bundle()
        bundle.putParcelable("TEMPLATE_FETCHER", it)
        fragment.arguments = bundle
    }

    fragment.withArguments("module_id" to moduleId,
        "dur" to duration,
        "tap2Dismiss" to tap2Dismiss
    )
    return fragment
}
