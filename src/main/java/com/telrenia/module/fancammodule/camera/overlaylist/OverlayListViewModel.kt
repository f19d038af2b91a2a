/*
 * Supplies the overlay list screen with its fan-cam style and the overlays to show. The style
 * comes from the base class's template loading, using the converter built in makeTemplateLoader
 * around a config fetcher, and the overlays come from a repository built on the base API.
 */
package com.telrenia.module.fancammodule.camera.overlaylist

import android.content.Context
import com.telrenia.module.fancammodule.support.FanCamRepository
import com.telrenia.module.fancammodule.support.FanCamTemplateConverter
import com.telrenia.module.fancammodule.types.PTFanCamStyle
import com.telrenia.module.fancammodule.types.PTOverlay
import com.telrenia.module.ptcore.api.loader.ResourceLoader
import com.telrenia.module.ptcore.api.templates.fetchers.IJsonConfigFetcher
import com.telrenia.module.ptcore.base.StyleViewModel

class OverlayListViewModel: StyleViewModel<PTFanCamStyle>() {
    private val styleFetcher = FanCamRepository(getApi())

    suspend fun getStyleWithOverlays(): Pair<PTFanCamStyle?, List<PTOverlay>> = getStyleTemplate().run {  Pair(this, styleFetcher.getOverlays()) }
    override fun makeTemplateLoader(context: Context, fetcher: IJsonConfigFetcher)
        : ResourceLoader<PTFanCamStyle> {
        return FanCamTemplateConverter(fetcher)
    }
}
