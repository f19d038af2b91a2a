package com.telrenia.module.ptcore.base

import android.content.Context
import androidx.lifecycle.ViewModel
import com.telrenia.module.ptcore.PTCore
import com.telrenia.module.ptcore.api.Session
import com.telrenia.module.ptcore.api.loader.ResourceLoader
import com.telrenia.module.ptcore.api.templates.fetchers.IJsonConfigFetcher
import com.telrenia.module.ptcore.media.MediaLoader

abstract class StyleViewModel<StyleTemplate> : ViewModel() {
    private val core: PTCore = PTCore.getInstance()

    protected fun getCore(): PTCore = core
    var templateLoader: ResourceLoader<StyleTemplate>? = null

    /** Stores the fetcher and rebuilds the template loader from it (null clears the loader). */
    var templateFetcher: IJsonConfigFetcher? = null
        set(value) {
            templateLoader = if (value != null) makeTemplateLoader(context(), value) else null
            field = value
        }

    protected fun context(): Context = core.context

    protected fun getApi(): Session = core.getSession()

    protected fun ml(): MediaLoader = core.mediaProvider

    suspend fun getStyleTemplate(): StyleTemplate? = templateLoader?.load()

    protected abstract fun makeTemplateLoader(context: Context, jsonConfigFetcher: IJsonConfigFetcher): ResourceLoader<StyleTemplate>
}
