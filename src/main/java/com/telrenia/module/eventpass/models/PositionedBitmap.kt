/*
 * Pairs an optional bitmap with an optional rectangle for its position.
 */
package com.telrenia.module.eventpass.models

import android.graphics.Bitmap
import android.graphics.Rect

data class PositionedBitmap(val bmp: Bitmap?, val pos: Rect?)
