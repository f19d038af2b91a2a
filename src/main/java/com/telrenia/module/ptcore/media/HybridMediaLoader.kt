/*
 * Loads PTMedia into a PTMediaView and builds typed Glide requests from a PTImage. loadMedia and
 * preload pass a media Uri to PTVideoLoader and an image to Glide; loadMedia then sets the loaded
 * drawable on the main thread. load returns a factory whose asDrawable, asFile and asBitmap each
 * build a Glide request of that type and hand it to applyOptions. applyOptions picks the model,
 * transform, placeholder and error image, then either attaches the request to a view or submits it
 * for a size, and returns an ImageRequest over the result.
 */
package com.telrenia.module.ptcore.media

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.request.FutureTarget
import com.bumptech.glide.request.RequestOptions
import com.telrenia.module.ptcore.models.PTImage
import com.telrenia.module.ptcore.models.PTMedia
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal class HybridMediaLoader(private val context: Context) : MediaLoader {
    /**
     * Handles the media Uri, downloading it to a file before the view receives it.
     */
    private val loader = PTVideoLoader(context)

    override fun loadMedia(media: PTMedia, view: PTMediaView) {
        media.uri?.let {
            loader.loadAsync(uri = it, view = view)
        }
        media.img?.let { img ->
            GlobalScope.launch(Dispatchers.IO) {
                // Calling asDrawable starts the request at once, and the view target makes
                // applyOptions return the listener that await suspends on.
                val imageRequest = load(img, Target.ViewTarget(view.imgView)).asDrawable()
                // Any failure while waiting ends the coroutine quietly, so the view keeps what it
                // already shows.
                val drawable = try { imageRequest.await() } catch (e: Exception) { return@launch }
                GlobalScope.launch(Dispatchers.Main) {
                    view.setDrawable(drawable)
                }
            }
        }
    }

    override suspend fun preload(media: PTMedia) {
        media.uri?.let {
            loader.loadFile(uri = it)
        }
        media.img?.let {
            applySize(img = it, Target.OriginalSize)
        }
    }

    override fun load(
        img: PTImage?,
        target: Target,
        onLoadingImg: PTImage.Local?,
        onLoadingError: PTImage.Local?,
        imgScaleType: ScaleType?
    ): RequestFactory {
        // One request manager per load call is shared by the three factory methods, and each call
        // of any of them builds and starts a new request.
        val requestManager = Glide.with(context)
        return object : RequestFactory {
            override fun asDrawable(): ImageRequest<Drawable> {
                return applyOptions(
                    requestManager.asDrawable(),
                    img,
                    target,
                    onLoadingImg,
                    onLoadingError,
                    imgScaleType
                )
            }

            override fun asFile(): ImageRequest<File> {
                return applyOptions(
                    requestManager.asFile(),
                    img,
                    target,
                    onLoadingImg,
                    onLoadingError,
                    imgScaleType
                )
            }

            override fun asBitmap(): ImageRequest<Bitmap> {
                return applyOptions(
                    requestManager.asBitmap(),
                    img,
                    target,
                    onLoadingImg,
                    onLoadingError,
                    imgScaleType
                )
            }
        }
    }

    private fun applySize(img: PTImage, target: Target) {
        Glide.with(context).asDrawable()
            .run {
                // run is inline, so this return leaves applySize itself, and an image with no Uri
                // is not preloaded.
                val uri = img.toUri(context) ?: return
                val request: RequestBuilder<Drawable> = this.load(uri)
                // View-based targets give their current laid-out width, which is 0 before layout;
                // dimension targets turn resource ids into pixels through the resources extension.
                val width = when (target) {
                    is Target.ImageViewTarget -> target.imageView.run { width }
                    is Target.ViewTarget -> target.view.run { width }
                    is Target.DimenTarget -> context.run { target.width.resources }
                    is Target.SizeTarget -> target.width
                    Target.OriginalSize -> Target.SIZE_ORIGINAL
                    is Target.MediaTarget -> target.mediaView.run { width }
                }

                val height = when (target) {
                    is Target.ImageViewTarget -> target.imageView.run { height }
                    is Target.ViewTarget -> target.view.run { height }
                    is Target.DimenTarget -> context.run { target.height.resources }
                    is Target.SizeTarget -> target.height
                    Target.OriginalSize -> Target.SIZE_ORIGINAL
                    is Target.MediaTarget -> target.mediaView.run { height }
                }

                // Loads into Glide's cache at the computed size without displaying anything;
                // preload reaches this with OriginalSize.
                request.preload(width, height)
            }
    }

    private fun <T> applyOptions(
        request: RequestBuilder<T>,
        img: PTImage?,
        target: Target,
        onLoadingImg: PTImage.Local?,
        onLoadingError: PTImage.Local?,
        imgScaleType: ScaleType?
    ): ImageRequest<T> {
        // Each image kind maps to a Glide model: a resource id, a ColorDrawable, a URL or a Uri; a
        // null image still builds a request, with a null model.
        var builder = when (img) {
            is PTImage.Local -> request.load(img.res)
            is PTImage.Color -> request.load(ColorDrawable(img.color))
            is PTImage.FromUrl -> request.load(img.url)
            is PTImage.FromUri -> request.load(img.uri)
            null -> request.load(null as String?)
        }

        // With no scale type, no transform is added.
        if (imgScaleType != null) {
            builder = when (imgScaleType) {
                ScaleType.CIRCULAR -> builder.apply(RequestOptions.circleCropTransform())
                ScaleType.FIT_CENTER -> builder.apply(RequestOptions.fitCenterTransform())
                ScaleType.CENTER_CROP -> builder.apply(RequestOptions.centerCropTransform())
                ScaleType.CENTER_INSIDE -> builder.apply(RequestOptions.centerInsideTransform())
            }
        }

        onLoadingImg?.let {
            builder = builder.placeholder(it.res)
        }

        onLoadingError?.let {
            builder = builder.error(it.res)
        }

        // Stays null for the three view targets, which are attached with into; only the size
        // targets set it through submit.
        var submit: FutureTarget<T>? = null
        val targetListener = GlideListenerRequest<T>()

        when (target) {
            is Target.ImageViewTarget -> {
                builder.listener(targetListener).into(target.imageView)
            }

            is Target.MediaTarget -> {
                builder.listener(targetListener).into(PTMediaViewTarget(target.mediaView))
            }
            is Target.ViewTarget -> {
                val glideTarget = builder
                    .listener(targetListener)
                    .into(ViewTarget(target.view))
                // Makes the target wait for the view's layout before taking its size.
                glideTarget.waitForLayout()
            }
            is Target.SizeTarget -> {
                submit = builder.submit(target.width, target.height)
            }
            is Target.DimenTarget -> {
                // The dimension resource ids are converted to pixel sizes first.
                submit = builder.submit(target.width.resources, target.height.resources)
            }
            Target.OriginalSize -> {
                submit = builder.submit()
            }
        }

        // Size targets return a wrapper over the Glide future, and view targets return the
        // listener attached above.
        return submit?.let { GlideViewTargetRequest(it) } ?: targetListener
    }

    /**
     * Resolves a dimension resource id to whole pixels; for example, a 48dp dimen at density 2
     * gives 96.
     */
    private val Int.resources get() = context.resources.getDimensionPixelSize(this)
}
