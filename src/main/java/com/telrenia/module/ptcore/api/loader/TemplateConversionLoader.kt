/*
 * Loads a style template through GsonTemplateLoader, then has the subclass turn it into an
 * internal form.
 */
package com.telrenia.module.ptcore.api.loader

import com.telrenia.module.ptcore.api.templates.fetchers.IJsonConfigFetcher

abstract class TemplateConversionLoader<StyleTemplate, InternalTemplate>(
    type: Class<StyleTemplate>,
    configFetcher: IJsonConfigFetcher,
) : ResourceLoader<InternalTemplate> {

    private val styleTemplateLoader = GsonTemplateLoader(type, configFetcher)

    /**
     * Called once per load with the freshly parsed template.
     */
    abstract fun toInternalType(raw: StyleTemplate): InternalTemplate

    override suspend fun load(): InternalTemplate {
        // Each load fetches and parses again.
        return toInternalType(styleTemplateLoader.load())
    }
}
