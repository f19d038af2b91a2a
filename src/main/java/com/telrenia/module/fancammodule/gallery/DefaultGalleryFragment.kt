package com.telrenia.module.fancammodule.gallery

import com.telrenia.module.fancammodule.types.GalleryMode

/** FanCam gallery without a mode: all photos, mine and the event's. */
class DefaultGalleryFragment : ModeGalleryFragment() {
    override val mode: GalleryMode
        get() = GalleryMode.ALL
}
