package com.telrenia.module.fancammodule.types

/** Which photos a gallery shows: all, the event's (on site), or mine. */
enum class GalleryMode { ALL, ONSITE, MINE }
