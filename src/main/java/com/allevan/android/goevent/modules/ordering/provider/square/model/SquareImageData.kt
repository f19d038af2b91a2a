/*
 * Wraps a single nullable URL string for an image.
 */
package com.allevan.android.goevent.modules.ordering.provider.square.model

data class SquareImageData(val url: String?)
