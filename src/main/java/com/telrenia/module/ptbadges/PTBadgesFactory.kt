/*
 * Turns a badges deeplink into a badge fragment, passing the optional template fetcher to the
 * hub's badgeFragment builder.
 */
package com.telrenia.module.ptbadges

import com.telrenia.module.ptcore.PTCore
import com.telrenia.module.ptcore.api.templates.fetchers.IJsonConfigFetcher
import com.telrenia.module.ptcore.base.PTBaseFragment
import com.telrenia.module.ptcore.deeplink.PathDeeplinkHandler

class PTBadgesFactory(
    private val templateFetcher: IJsonConfigFetcher? = null
) : PathDeeplinkHandler("badges") {

    override fun getFragment(route: String, badgeId: String, query: String?, params: Map<String, String>): PTBaseFragment {
        // query must be non-null here; it is the value handed to badgeFragment as the badge id.
        return PTCore.getHub().badgeFragment(query!!, templateFetcher)
    }
}
