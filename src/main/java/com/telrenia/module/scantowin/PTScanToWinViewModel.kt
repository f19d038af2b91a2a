/*
 * Supplies what PTScanToWinFragment shows. load pairs the style template, read through
 * ScanToWinFetcher, with the endpoint's fetch result for scanTWAppId.
 */
package com.telrenia.module.scantowin

import android.content.Context
import android.graphics.Color

import com.telrenia.module.ptcore.api.loader.ResourceLoader
import com.telrenia.module.ptcore.api.templates.fetchers.IJsonConfigFetcher
import com.telrenia.module.ptcore.base.StyleViewModel
import com.telrenia.module.ptcore.models.PTImage
import com.telrenia.module.ptcore.models.PTMedia
import com.telrenia.module.scantowin.api.ScanToWinEndpoint
import com.telrenia.module.scantowin.api.ScanToWinFetcher
import com.telrenia.module.scantowin.models.PTScanToWin

class PTScanToWinViewModel: StyleViewModel<PTScanToWin>() {
    lateinit var scanTWAppId: String
    private val scanToWinApi = ScanToWinEndpoint(getApi())

    override fun makeTemplateLoader(context: Context, fetcher: IJsonConfigFetcher): ResourceLoader<PTScanToWin>  = ScanToWinFetcher(fetcher)

    /**
     * Fallback when getStyleTemplate returns null; all three media are plain red color images.
     */
    private val defaultWin: PTScanToWin = PTScanToWin(
        PTMedia(PTImage.Color(Color.RED)),
        PTMedia(PTImage.Color(Color.RED)),
        PTMedia(PTImage.Color(Color.RED)))

    /**
     * scanTWAppId must be assigned before this call. The template is resolved first, then the
     * endpoint fetch runs.
     */
    suspend fun load() = (getStyleTemplate() ?: defaultWin) to scanToWinApi.fetch(scanTWAppId)
}
