/*
 * SquareResponse subtype whose image list is read from the objects JSON key, alongside a nullable
 * cursor string.
 */
package com.allevan.android.goevent.modules.ordering.provider.square.model

import com.google.gson.annotations.SerializedName

data class SquareImagesResponse(
    @SerializedName("objects") override val elements: List<SquareImage>?,
    override val cursor: String?
) : SquareResponse()
