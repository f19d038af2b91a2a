/*
 * Binding adapters that fill ImageViews through the app's ImageLoader cache, with Glide as a URL
 * fallback and an optional preview lookup. The favorite icons pick a cached drawable by name and
 * set a matching localized content description. The schedulable and venue loaders pass kind, id
 * and subtitle to the loader's detail or thumbnail methods. playPreviewInto shows a placeholder
 * first and may replace it once an asynchronous preview task reports a URL. With a null model the
 * loaders do nothing, so the view keeps whatever image it already held.
 */
package com.allevan.android.goevent.goframework.binding

import android.widget.ImageView
import app.deezer.preview.TrackPreviewTask
import com.bumptech.glide.Glide
import com.allevan.android.goevent.gcframework.util.ImageLoadCallback
import com.allevan.android.goevent.goframework.audio.deezer.DeezerSessionManager as GODeezer
import com.allevan.android.goevent.goframework.manager.TextManager as GOTextManager
import com.allevan.android.goevent.goframework.manager.ImageLoader
import com.allevan.android.goevent.goframework.manager.PartnerType
import com.allevan.android.goevent.goframework.model.Schedulable
import com.allevan.android.goevent.goframework.model.Venue

object ImageBindings {
    @JvmStatic
    fun setDetailFavoriteIcon(imageView: ImageView, favoriteState: Boolean?) {
        val logMessage = "setGoFavoriteIconState = $favoriteState"
        // A null state counts as off, both for the drawable and for the description text, which is
        // 51800 for off and 51801 for on.
        val imageName = if (favoriteState == true) {
            "detail_header_favorite_cell_on"
        } else "detail_header_favorite_cell_off"
        val contentDescription = if (favoriteState == true) {
            GOTextManager.from(imageView.context).getText(51801)
        } else GOTextManager.from(imageView.context).getText(51800)
        imageView.setImageDrawable(ImageLoader.getInstance(imageView.context).getCachedDrawable(imageName))
        imageView.contentDescription = contentDescription
    }

    @JvmStatic
    fun setFavoriteCellIcon(imageView: ImageView, favoriteState: Boolean?) {
        val logMessage = "setGoFavoriteIconState = $favoriteState"
        // Same rules as setDetailFavoriteIcon, with the list-cell drawable names.
        val imageName = if (favoriteState == true) {
            "favorite_cell_on"
        } else "favorite_cell_off"
        val contentDescription = if (favoriteState == true) {
            GOTextManager.from(imageView.context).getText(51801)
        } else GOTextManager.from(imageView.context).getText(51800)
        imageView.setImageDrawable(ImageLoader.getInstance(imageView.context).getCachedDrawable(imageName))
        imageView.contentDescription = contentDescription
    }

    @JvmStatic
    fun setImageFromCacheOrUrl(imageView: ImageView, url: String?) {
        // The URL doubles as a cache key. Only a cache miss on a string containing http reaches
        // Glide; any other miss leaves the view unchanged.
        val drawable = ImageLoader.getInstance(imageView.context).getCachedDrawable(url)
        if (drawable != null) {
            imageView.setImageDrawable(drawable)
        } else if (url?.contains("http") == true) {
            Glide.with(imageView.context).load(url).into(imageView)
        }
    }

    @JvmStatic
    fun loadImageWithPlaceholder(imageView: ImageView, name: String) {
        ImageLoader.getInstance(imageView.context).loadImage(name, imageView, ImageLoadCallback(imageView.context))
    }

    @JvmStatic
    @JvmOverloads
    fun loadImage(imageView: ImageView, schedulable: Schedulable?) {
        schedulable?.let {
            ImageLoader.getInstance(imageView.context).loadDetailImage(imageView, schedulable.kind, schedulable.id, schedulable.subtitle)
        }
    }

    @JvmStatic
    @JvmOverloads
    fun loadRecordImage(imageView: ImageView, record: Venue?) {
        record?.let {
            ImageLoader.getInstance(imageView.context).loadDetailImage(imageView, record.kind, record.id, record.subtitle)
        }
    }

    @JvmStatic
    @JvmOverloads
    fun loadImageFit(imageView: ImageView, schedulable: Schedulable?) {
        schedulable?.let {
            // Same key fields as loadImage, but sent to the loader's thumbnail method.
            ImageLoader.getInstance(imageView.context).loadThumbnail(imageView, schedulable.kind, schedulable.id, schedulable.subtitle)
        }
    }


    @JvmStatic
    fun setCachedImage(imageView: ImageView, imageCacheName: String) {
        imageView.setImageDrawable(ImageLoader.getInstance(imageView.context).getCachedDrawable(imageCacheName))
    }

    @JvmStatic
    fun loadImageInto(imageView: ImageView, url: String, placeholderCacheName: String) {
        ImageLoader.getInstance(imageView.context).loadPlaceholder(url, imageView, placeholderCacheName)
    }

    @JvmStatic
    fun loadImageUrl(imageView: ImageView, imageUrl: String) {
        ImageLoader.getInstance(imageView.context).loadAuto(imageUrl, imageView)
    }

    @JvmStatic
    fun playPreviewInto(imageView: ImageView, previewUrl: String, placeHolderUrl: String) {
        // The placeholder is set synchronously, so the view shows something while the preview
        // lookup runs or if it fails.
        loadImageUrl(imageView, placeHolderUrl)
        // The lookup runs only when the partner check passes; otherwise the placeholder stays.
        if (PartnerType.isDeezerEnabled()) {
            val task = TrackPreviewTask(GODeezer.from(imageView.context), object : TrackPreviewTask.TrackPreviewListener {
                override fun onSuccess(trackUrl: String?) {
                    // The reported URL goes through loadImageInto with the same placeholder; a
                    // null URL here throws from the non-null assertion.
                    loadImageInto(imageView, trackUrl!!, placeHolderUrl)
                }

                override fun onFailure() {
                    // Nothing to do
                }

            })
            task.execute(previewUrl)
        }
    }
}
