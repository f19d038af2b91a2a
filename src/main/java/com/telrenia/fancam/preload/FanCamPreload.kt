/*
 * Preloads the images that the fan-camera feature will show, as a TemplatePreload specialised for
 * PTFanCamStyle. getTemplateLoader supplies a FanCamTemplateConverter as the loader for the style.
 * handleTemplate then passes each image through the shared media loader, in a fixed order: overlay
 * packs from the repository, then the style's camera and overlay images, then event photos.
 */
package com.telrenia.fancam.preload

import android.content.Context
import com.telrenia.module.fancammodule.support.FanCamRepository
import com.telrenia.module.fancammodule.support.FanCamTemplateConverter
import com.telrenia.module.fancammodule.types.PTFanCamStyle
import com.telrenia.module.ptcore.api.loader.ResourceLoader
import com.telrenia.module.ptcore.api.templates.fetchers.IJsonConfigFetcher
import com.telrenia.module.ptcore.models.PTMedia
import com.telrenia.module.ptcore.preload.TemplatePreload

class FanCamPreload(templateFetcher: IJsonConfigFetcher)
    : TemplatePreload<PTFanCamStyle>(templateFetcher) {

    /**
     * Built once from api() when the object is constructed, then reused by every handleTemplate
     * call.
     */
    private val repository: FanCamRepository = FanCamRepository(api())

    override fun getTemplateLoader(
        context: Context,
        fetcher: IJsonConfigFetcher
    ): ResourceLoader<PTFanCamStyle> {
        return FanCamTemplateConverter(fetcher)
    }

    /**
     * With a null style, only the overlay packs and event photos are preloaded.
     */
    override suspend fun handleTemplate(style: PTFanCamStyle?) {
        val loader = this.media

        // PREFETCH OVERLAYS
        repository.getOverlays().forEach { pack ->
            loader.preload(PTMedia(pack.preview))
            loader.preload(PTMedia(pack.portrait))
            // Packs without a landscape image preload only their preview and portrait images.
            pack.landscape?.let { loader.preload(PTMedia(it)) }
        }

        // PREFETCH TEMPLATE RESOURCES
        style?.cameraStyle?.apply {
            loader.preload(PTMedia(btnDelete))
            loader.preload(PTMedia(btnDone))
            loader.preload(PTMedia(btnFlash))
            loader.preload(PTMedia(btnOverlays))
            loader.preload(PTMedia(btnSwitchCamera))
            loader.preload(PTMedia(btnRetakePic))
            loader.preload(PTMedia(btnTakePic))
            loader.preload(PTMedia(btnShare))
            bg?.let { loader.preload(PTMedia(it)) }
        }
        style?.overlaysStyle?.apply {
            bg?.let { loader.preload(PTMedia(it)) }
            header?.let { loader.preload(PTMedia(it)) }
            itemBg?.let { loader.preload(PTMedia(it)) }
        }

        // PREFETCH EVENT PHOTOS
        repository.getEventPhotos().forEach {
            loader.preload(PTMedia(it.image))
        }

    }

}
