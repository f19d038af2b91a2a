/*
 * SquareObject subtype whose image_data JSON key fills the imageData property.
 */
package com.allevan.android.goevent.modules.ordering.provider.square.model

import com.google.gson.annotations.SerializedName

data class SquareImage(
    @SerializedName("image_data") val imageData: SquareImageData?
) : SquareObject()
