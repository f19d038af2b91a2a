/*
 * Builds a badge fragment for the hub: it creates the fragment reflectively, stores the optional
 * fetcher as a parcelable argument, then records the badge id.
 */
package com.telrenia.module.ptbadges

import android.os.Bundle
import com.telrenia.module.ptbadges.ui.ptbadge.PTBadgeFragment
import com.telrenia.module.ptcore.Hub
import com.telrenia.module.ptcore.api.templates.fetchers.IJsonConfigFetcher
import com.telrenia.module.ptcore.withArguments
import kotlin.reflect.full.primaryConstructor

fun Hub.badgeFragment(badgeId: String, templateFetcher: IJsonConfigFetcher? = null): PTBadgeFragment {
    // Instantiated through its primary constructor by reflection
    val fragment = PTBadgeFragment::class.primaryConstructor!!.call()

    // Without a fetcher, no bundle is assigned before withArguments runs.
    templateFetcher?.let {
        fragment.arguments = Bundle().apply {
            putParcelable("TEMPLATE_FETCHER", it)
        }
    }

    fragment.withArguments("data.badgeId" to badgeId)
    return fragment
}
