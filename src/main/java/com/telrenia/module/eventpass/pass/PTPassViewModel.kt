/*
 * Supplies the pass screen's template loader and exposes the repository's background, frame and
 * barcode streams as read-only LiveData. loadImages reads the code spec, then loads the background
 * and then the frame, both through the same repository.
 */
package com.telrenia.module.eventpass.pass

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import androidx.lifecycle.LiveData
import com.telrenia.eventpass.preload.EventPassTemplateConverter
import com.telrenia.module.eventpass.models.DataWrapper
import com.telrenia.module.eventpass.models.ImgSpec
import com.telrenia.module.eventpass.models.PTEventPassTemplate
import com.telrenia.module.eventpass.models.PositionedBitmap
import com.telrenia.module.ptcore.api.loader.ResourceLoader
import com.telrenia.module.ptcore.api.templates.fetchers.IJsonConfigFetcher
import com.telrenia.module.ptcore.base.StyleViewModel

class PTPassViewModel : StyleViewModel<PTEventPassTemplate>() {

    /**
     * Built from the core context and media loader; all three LiveData getters return this
     * repository's fields.
     */
    private val repository = PTEventPassRepository(getCore().context, getCore().mediaLoader)

    fun getDrawableData(): LiveData<DataWrapper<Drawable>> = repository.background
    fun getBitmapData(): LiveData<DataWrapper<Bitmap>> = repository.frame
    fun getBarcodeData(): LiveData<DataWrapper<PositionedBitmap>> = repository.position

    override fun makeTemplateLoader(context: Context, configFetcher: IJsonConfigFetcher): ResourceLoader<PTEventPassTemplate> {
        return EventPassTemplateConverter(configFetcher)
    }

    /**
     * The code spec is read first because loadFrame takes it together with the frame spec.
     */
    suspend fun loadImages(backgroundSpec: ImgSpec, frameSpec: ImgSpec) {
        val codeSpec = repository.getCodeSpec()

        repository.loadBackground(backgroundSpec)
        repository.loadFrame(frameSpec, codeSpec)
    }

}
