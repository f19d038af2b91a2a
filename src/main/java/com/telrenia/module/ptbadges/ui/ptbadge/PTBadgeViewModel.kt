/*
 * Holds the badge id for one badge screen and fetches its badges together with the style template.
 * The StyleViewModel base obtains that template through the BadgesLoader returned by
 * makeTemplateLoader.
 */
package com.telrenia.module.ptbadges.ui.ptbadge

import android.content.Context
import androidx.lifecycle.viewModelScope
import com.telrenia.module.ptbadges.support.BadgeRepository
import com.telrenia.module.ptbadges.support.BadgesLoader
import com.telrenia.module.ptbadges.types.PTBadge
import com.telrenia.module.ptbadges.types.PTBadgeTemplate
import com.telrenia.module.ptcore.api.loader.ResourceLoader
import com.telrenia.module.ptcore.api.templates.fetchers.IJsonConfigFetcher
import com.telrenia.module.ptcore.base.StyleViewModel
import kotlinx.coroutines.channels.ReceiveChannel

class PTBadgeViewModel(private val badgeId : String) : StyleViewModel<PTBadgeTemplate>() {

    private val repo = BadgeRepository(getApi(), viewModelScope)

    suspend fun loadBadges() : ReceiveChannel<Pair<List<PTBadge>, PTBadgeTemplate>> {
        // The style template must already be loaded when this is called, or the !! throws a
        // NullPointerException.
        return repo.getAll(badgeId, getStyleTemplate()!!)
    }

    override fun makeTemplateLoader(context: Context, fetcher: IJsonConfigFetcher) : ResourceLoader<PTBadgeTemplate> {
        return BadgesLoader(fetcher)
    }

}
