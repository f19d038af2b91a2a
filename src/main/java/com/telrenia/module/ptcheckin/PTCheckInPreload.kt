/*
 * Warms media for a check-in module before it is shown. handleTemplate preloads the template's
 * image and background, each only when present. It then fetches the module's check-in from
 * CheckinApi and preloads that result's image and background. The template itself comes from
 * CheckinTemplateLoader through the given fetcher.
 */
package com.telrenia.module.ptcheckin

import android.content.Context
import com.telrenia.module.ptcheckin.api.CheckinApi
import com.telrenia.module.ptcheckin.api.CheckinTemplateLoader
import com.telrenia.module.ptcheckin.models.PTCheckIn
import com.telrenia.module.ptcore.PTCore
import com.telrenia.module.ptcore.api.loader.ResourceLoader
import com.telrenia.module.ptcore.api.templates.fetchers.IJsonConfigFetcher
import com.telrenia.module.ptcore.preload.TemplatePreload

class PTCheckInPreload(private val platformModuleId: String,
                            templateFetcher:IJsonConfigFetcher
): TemplatePreload<PTCheckIn>(templateFetcher) {

    /**
     * PTCore.instance is read when this object is constructed, so the core must be set up before a
     * preload is created.
     */
    private val api = CheckinApi(PTCore.instance.context,
        PTCore.instance.getSession()
    )

    override suspend fun handleTemplate(template: PTCheckIn?) {
        template?.aqImg?.let { media.preload(it) }

        template?.bg?.let {  media.preload(it) }

        // Unlike PTCheckInViewModel.load, this passes false and no style template. If the fetch
        // throws, the template's media have already been requested.
        val checkIn = api.fetch(platformModuleId,false,null)
        checkIn.aqImg?.let { media.preload(it) }
        checkIn.bg?.let {  media.preload(it) }
    }

    override fun getTemplateLoader(context: Context,
                                   fetcher: IJsonConfigFetcher
    ):ResourceLoader<PTCheckIn> {
        return CheckinTemplateLoader(fetcher)
    }
}
