/*
 * Warms the media ahead of display for the scan-to-win template: the template comes through
 * ScanToWinFetcher, and its loading, lose and win media are each passed to preload.
 */
package com.telrenia.module.scantowin

import android.content.Context

import com.telrenia.module.ptcore.api.loader.ResourceLoader
import com.telrenia.module.ptcore.api.templates.fetchers.IJsonConfigFetcher
import com.telrenia.module.ptcore.preload.TemplatePreload
import com.telrenia.module.scantowin.api.ScanToWinFetcher
import com.telrenia.module.scantowin.models.PTScanToWin

class PTScanToWinPreload(templateFetcher: IJsonConfigFetcher? = null): TemplatePreload<PTScanToWin>(templateFetcher) {
    override fun getTemplateLoader(context: Context, fetcher: IJsonConfigFetcher): ResourceLoader<PTScanToWin> = ScanToWinFetcher(fetcher)

    /**
     * A null template is skipped, so nothing is preloaded for it.
     */
    override suspend fun handleTemplate(template: PTScanToWin?) {
        template?.let {
            ml().preload(it.loading)
            ml().preload(it.lose)
            ml().preload(it.win)
        }
    }
}
