package com.telrenia.module.ptcore.media

import com.telrenia.module.ptcore.models.PTImage
import com.telrenia.module.ptcore.models.PTMedia

/**
 * Shows media in a view, preloads it, and builds image requests whose result type is chosen
 * through RequestFactory.
 */
interface MediaLoader {
    fun loadMedia(media: PTMedia, view: PTMediaView)

    suspend fun preload(media: PTMedia)

    /**
     * @param img 支持加载的图片类型，如本地资源、网络链接、[Uri]等
     * @param target 图片加载的目标控件，如[ImageView]
     * @param onLoadingImg 占位图
     * @param onLoadingError 错误图
     * @param imgScaleType 图片缩放类型，参考[ImageView.ScaleType]
     *
     * ! 部分参数可能因为特殊场景无效，这取决于[MediaLoader]的实现。
     */
    fun load(
        img: PTImage?,
        target: Target,
        onLoadingImg: PTImage.Local? = null,
        onLoadingError: PTImage.Local? = null,
        imgScaleType: ScaleType? = null
    ): RequestFactory
}
