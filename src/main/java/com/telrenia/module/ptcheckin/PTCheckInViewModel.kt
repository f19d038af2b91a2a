/*
 * Supplies check-in data to PTCheckInFragment. load fetches the module's check-in through
 * CheckinApi, passing true and the style template taken from StyleViewModel. makeTemplateLoader
 * gives the base class a CheckinTemplateLoader for that template.
 */
package com.telrenia.module.ptcheckin

import android.content.Context
import com.telrenia.module.ptcheckin.api.CheckinApi
import com.telrenia.module.ptcheckin.api.CheckinTemplateLoader
import com.telrenia.module.ptcheckin.models.PTCheckIn
import com.telrenia.module.ptcore.PTCore
import com.telrenia.module.ptcore.api.loader.ResourceLoader
import com.telrenia.module.ptcore.api.templates.fetchers.IJsonConfigFetcher
import com.telrenia.module.ptcore.base.StyleViewModel

internal class PTCheckInViewModel(private val moduleId: String): StyleViewModel<PTCheckIn>() {

    /**
     * This is built from PTCore.instance when the view model is constructed, so the core must
     * already be set up. The fragment's factory creates the view model with its module id.
     */
    private val api = CheckinApi(PTCore.instance.context,
        PTCore.instance.getSession()
    )

    suspend fun load(): PTCheckIn {
        return api.fetch(moduleId,true, getStyleTemplate())
    }

    override fun makeTemplateLoader(context: Context,
        fetcher: IJsonConfigFetcher
    ): ResourceLoader<PTCheckIn> {
        return CheckinTemplateLoader(fetcher)
    }
}
