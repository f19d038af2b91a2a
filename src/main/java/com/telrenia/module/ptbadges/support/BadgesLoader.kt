/*
 * Builds PTBadgeTemplate values from raw BadgeCircuitTemplate configs. The superclass is given the
 * raw class and the fetcher, and toInternalType maps one raw template to the internal type.
 */
package com.telrenia.module.ptbadges.support

import com.telrenia.module.ptbadges.types.BadgeCircuitTemplate
import com.telrenia.module.ptbadges.types.PTBadgeTemplate
import com.telrenia.module.ptcore.api.loader.TemplateConversionLoader
import com.telrenia.module.ptcore.api.templates.fetchers.IJsonConfigFetcher
import com.telrenia.module.ptcore.api.types.raw.toColor

class BadgesLoader(
    templateFetcher: IJsonConfigFetcher
) : TemplateConversionLoader<BadgeCircuitTemplate, PTBadgeTemplate>(
    type = BadgeCircuitTemplate::class.java,
    configFetcher = templateFetcher
) {

    /**
     * Every field except columns is null when any link in its chain is null. columns falls back to
     * 2, so a config with no list section gives a two-column template.
     */
    override fun toInternalType(raw: BadgeCircuitTemplate): PTBadgeTemplate {

        return PTBadgeTemplate(
            columns = raw.list?.columnCount?.toInt() ?: 2,
            header = raw.detail?.header?.toPTImage(),
            bg = raw.list?.background?.toPTImage(),
            nameColor = raw.detail?.title?.font?.color?.toColor(),
            descColor = raw.detail?.description?.font?.color?.toColor(),
            bgColor = raw.detail?.background?.color?.toColor(),
            closeBtn = raw.detail?.closeBtn?.toPTButton()
        )
    }
}
