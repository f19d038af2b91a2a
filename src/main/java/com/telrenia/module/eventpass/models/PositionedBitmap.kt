package com.telrenia.module.eventpass.models

import android.graphics.Bitmap
import android.graphics.Rect

internal data class PositionedBitmap(val bmp: Bitmap?, val pos: Rect?)
