package com.telrenia.module.ptbadges.support

import com.telrenia.module.ptbadges.types.BadgeCircuitTemplate
import com.telrenia.module.ptbadges.types.PTBadgeTemplate
import com.telrenia.module.ptcore.api.loader.TemplateConversionLoader
import com.telrenia.module.ptcore.api.templates.fetchers.IJsonConfigFetcher
import com.telrenia.module.ptcore.api.types.raw.toColor

class BadgesLoader(
    templateFetcher: IJsonConfigFetcher
) : TemplateConversionLoader<BadgeCircuitTemplate, PTBadgeTemplate>(
    rawType = BadgeCircuitTemplate::class.java,
    templateFetcher = templateFetcher
) {

    override fun toInternalType(raw: BadgeCircuitTemplate): PTBadgeTemplate {

        return PTBadgeTemplate(
            columnCount = raw.list?.columnCount?.toInt() ?: 2,
            header = raw.detail?.header?.toPTImage(),
            background = raw.list?.background?.toPTImage(),
            titleColor = raw.detail?.title?.font?.color?.toColor(),
            descriptionColor = raw.detail?.description?.font?.color?.toColor(),
            modalBackgroundColor = raw.detail?.background?.color?.toColor(),
            closeButton = raw.detail?.closeBtn?.toPTButton()
        )
    }
}
