/*
 * Warms the media cache for a badge screen once its template is loaded. It fetches the badges for
 * one id, then preloads the template's background, header and close-button images and each badge's
 * earned and unearned images. getTemplateLoader supplies the template loader, wrapping the fetcher
 * in a BadgesLoader.
 */
package com.telrenia.module.ptbadges

import android.content.Context
import com.telrenia.module.ptbadges.support.BadgeRepository
import com.telrenia.module.ptbadges.support.BadgesLoader
import com.telrenia.module.ptbadges.types.PTBadgeTemplate
import com.telrenia.module.ptcore.api.loader.ResourceLoader
import com.telrenia.module.ptcore.api.templates.fetchers.IJsonConfigFetcher
import com.telrenia.module.ptcore.models.PTMedia
import com.telrenia.module.ptcore.preload.TemplatePreload

internal class PTBadgesPreload(
    private val badgeId: String,
    templateFetcher: IJsonConfigFetcher? = null
) : TemplatePreload<PTBadgeTemplate>(templateFetcher) {

    override fun getTemplateLoader(context: Context, fetcher: IJsonConfigFetcher): ResourceLoader<PTBadgeTemplate> {
        return BadgesLoader(fetcher)
    }

    override suspend fun run() {
    }

    override suspend fun handleTemplate(template: PTBadgeTemplate?) {
        // Badges are fetched before the template is checked, so this step runs even when the
        // template is null.
        val repository = BadgeRepository(api())
        val badges = repository.getBadges(badgeId)

        template?.let {
            it.bg?.let { bg -> media().preload(PTMedia(bg)) }
            it.header?.let { header -> media().preload(PTMedia(header)) }
            it.closeBtn?.background?.let { background -> media().preload(PTMedia(background)) }
        }

        // Both images are preloaded for every badge, whatever its earned state.
        badges.forEach { badge ->
            media().preload(PTMedia(null, badge.earnedImageUrl))
            media().preload(PTMedia(null, badge.unearnedImageUrl))
        }
    }
}
