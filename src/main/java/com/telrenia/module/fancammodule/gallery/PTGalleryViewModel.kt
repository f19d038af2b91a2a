/*
 * Builds the photo list for a gallery screen according to its GalleryMode. Local files come from a
 * PhotoFileObserver on the given File, and event photos come from a FanCamRepository built on the
 * base class's API. It also supplies the FanCamTemplateConverter used to load the style template,
 * and stops the file observer when the ViewModel is cleared.
 */
package com.telrenia.module.fancammodule.gallery

import android.content.Context
import androidx.lifecycle.LifecycleObserver
import com.telrenia.module.fancammodule.gallery.support.PhotoFileObserver
import com.telrenia.module.fancammodule.support.FanCamRepository
import com.telrenia.module.fancammodule.support.FanCamTemplateConverter
import com.telrenia.module.fancammodule.types.GalleryMode
import com.telrenia.module.fancammodule.types.GalleryStyle
import com.telrenia.module.fancammodule.types.PTFanCamStyle
import com.telrenia.module.fancammodule.types.PTPhoto
import com.telrenia.module.ptcore.api.loader.ResourceLoader
import com.telrenia.module.ptcore.api.templates.fetchers.IJsonConfigFetcher
import com.telrenia.module.ptcore.base.StyleViewModel
import java.io.File

class PTGalleryViewModel(mode: GalleryMode, file: File)
    : StyleViewModel<PTFanCamStyle>(), LifecycleObserver {

    private val mode: GalleryMode = mode
    private var style = GalleryStyle.GRID
    private val fileSource = PhotoFileObserver(file)
    private val photoRepository = FanCamRepository(getApi())

    /**
     * ALL puts the local files first and then the event photos, with no check for duplicates.
     * ONSITE returns only repository photos and MINE only local files.
     */
    suspend fun getPhotoList(): List<PTPhoto> = when (mode) {
        GalleryMode.ALL -> {
            val allPhotos = ArrayList<PTPhoto>()
            allPhotos.addAll(fileSource.getFiles())
            allPhotos.addAll(photoRepository.getEventPhotos())
            allPhotos
        }
        GalleryMode.ONSITE -> photoRepository.getEventPhotos()
        GalleryMode.MINE -> fileSource.getFiles()
    }

    override fun makeTemplateLoader(context: Context, fetcher: IJsonConfigFetcher)
            : ResourceLoader<PTFanCamStyle> {
        // Gives the base class a converter over the fetcher, and that converter produces the
        // PTFanCamStyle.
        return FanCamTemplateConverter(fetcher)
    }

    override fun onCleared() {
        super.onCleared()
        // Stops the observer so that it does not keep watching the directory after the ViewModel
        // is gone.
        fileSource.stopWatching()
    }

    fun applyStyle(style: GalleryStyle) {

    }
}
