package com.telrenia.module.ptcore.media;

/**
 * Scale and crop mode for media display.
 */
public enum ScaleType {
    /** Crop to a circle. */
    CIRCULAR,
    /** Scale so the image fits inside the view and center it. */
    FIT_CENTER,
    /** Scale and crop to fill the view. */
    CENTER_CROP,
    /** Scale so the image fits inside the view; no crop. */
    CENTER_INSIDE
}
