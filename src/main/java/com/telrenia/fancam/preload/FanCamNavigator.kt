/*
 * Builds the fan-cam screens: extension functions on Hub create overlay-list, camera and gallery
 * fragments through their no-argument primary constructors, and build Intents for the camera,
 * overlay-list and photo-review activities. Each fragment gets an optional fetcher as a Parcelable
 * under "TEMPLATE_FETCHER" before withArguments adds the dir and other values. Each Intent carries
 * the fetcher as the "template" extra instead. When a caller passes no dir, the fanCam folder from
 * getFanCamDir is used.
 */
package com.telrenia.fancam.preload

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.telrenia.module.fancammodule.camera.capture.PTCameraActivity
import com.telrenia.module.fancammodule.camera.capture.PTCameraFragment
import com.telrenia.module.fancammodule.camera.overlaylist.OverlayListFragment
import com.telrenia.module.fancammodule.camera.overlaylist.PTOverlayListActivity
import com.telrenia.module.fancammodule.camera.review.PTPhotoReviewActivity
import com.telrenia.module.fancammodule.gallery.BaseGalleryFragment
import com.telrenia.module.fancammodule.gallery.DefaultGalleryFragment
import com.telrenia.module.fancammodule.gallery.ModeGalleryFragment
import com.telrenia.module.fancammodule.types.GalleryMode
import com.telrenia.module.fancammodule.types.PTOverlay
import com.telrenia.module.fancammodule.types.PTPhoto
import com.telrenia.module.ptcore.Hub
import com.telrenia.module.ptcore.api.templates.fetchers.IJsonConfigFetcher
import com.telrenia.module.ptcore.putExtras
import com.telrenia.module.ptcore.withArguments
import java.io.File
import kotlin.reflect.full.primaryConstructor

/**
 * Only builds the path under the app cache dir; the folder is not created here, and Android may
 * clear cache contents.
 */
fun getFanCamDir(context: Context): File {
    return File(context.cacheDir, "fanCam")
}

fun Hub.newOverlayListFragment(
    dir: File = getFanCamDir(context),
    fetcher: IJsonConfigFetcher? = null
): OverlayListFragment =
    OverlayListFragment::class.primaryConstructor!!.call().apply {
        // With a null fetcher no Bundle is set here; otherwise arguments is replaced by a new
        // Bundle holding only the fetcher, before withArguments runs.
        fetcher?.let {
            this.arguments = Bundle().apply {
                this.putParcelable("TEMPLATE_FETCHER", fetcher)
            }
        }
        withArguments("dir" to dir)
    }

fun Hub.newCameraFragment(
    overlay: PTOverlay,
    dir: File,
    fetcher: IJsonConfigFetcher?
): PTCameraFragment =
    PTCameraFragment::class.primaryConstructor!!.call().apply {
        fetcher?.let {
            this.arguments = Bundle().apply {
                this.putParcelable("TEMPLATE_FETCHER", fetcher)
            }
        }
        withArguments("dir" to dir, "overlay" to overlay)
    }

fun Hub.newGalleryFragment(
    mode: GalleryMode? = null,
    dir: File = getFanCamDir(context),
    fetcher: IJsonConfigFetcher? = null
): BaseGalleryFragment =
    if (mode != null) {
        ModeGalleryFragment::class.primaryConstructor!!.call().apply {
            fetcher?.let {
                this.arguments = Bundle().apply {
                    this.putParcelable("TEMPLATE_FETCHER", fetcher)
                }
            }
            withArguments(
                "dir" to dir,
                "galleryMode" to mode
            )
        }
    } else {
        DefaultGalleryFragment::class.primaryConstructor!!.call().apply {
            fetcher?.let {
                this.arguments = Bundle().apply {
                    this.putParcelable("TEMPLATE_FETCHER", fetcher)
                }
            }
            withArguments(
                "dir" to dir,
                "galleryMode" to mode
            )
        }
    }

/**
 * The fetcher goes in under "template", not "TEMPLATE_FETCHER" as in the fragments, so the
 * activity must read that key; a null fetcher is still put as a null extra.
 */
fun Hub.cameraIntent(
    overlay: PTOverlay,
    dir: File,
    fetcher: IJsonConfigFetcher?
): Intent =
    Intent(context, PTCameraActivity::class.java).putExtras(
        "dir" to dir,
        "overlay" to overlay
    ).putExtra("template", fetcher)

fun Hub.overlayListIntent(
    returnOverlay: Boolean,
    dir: File,
    fetcher: IJsonConfigFetcher?
): Intent =
    Intent(context, PTOverlayListActivity::class.java).putExtras(
        "retOverlay" to returnOverlay,
        "dir" to dir
    ).putExtra("template", fetcher)

fun Hub.reviewIntent(
    photo: PTPhoto,
    fetcher: IJsonConfigFetcher? = null
): Intent =
    Intent(context, PTPhotoReviewActivity::class.java).putExtras(
        "photo" to photo
    ).putExtra("template", fetcher)
