/*
 * Loads an optional style template and hands it to the subclass. run builds a loader through
 * getTemplateLoader with the PTCore context, loads the template and passes it to handleTemplate.
 * When no fetcher was given, handleTemplate receives null instead.
 */
package com.telrenia.module.ptcore.preload

import android.content.Context
import com.telrenia.module.ptcore.PTCore
import com.telrenia.module.ptcore.api.loader.ResourceLoader
import com.telrenia.module.ptcore.api.templates.fetchers.IJsonConfigFetcher

abstract class TemplatePreload<StyleTemplate>(
    private val templateFetcher: IJsonConfigFetcher?,
) : ApiTask() {

    override suspend fun run() {
        // Without a fetcher there is no template to load
        if (templateFetcher == null) {
            handleTemplate(null)
            return
        }

        // This uses the shared PTCore instance's context, so PTCore must be initialised before run
        // executes.
        val templateLoader = getTemplateLoader(PTCore.instance.context, templateFetcher)
        val template = templateLoader.load()
        handleTemplate(template)
    }

    abstract fun getTemplateLoader(
        context: Context,
        templateFetcher: IJsonConfigFetcher
    ): ResourceLoader<StyleTemplate>

    abstract suspend fun handleTemplate(template: StyleTemplate?)

}
