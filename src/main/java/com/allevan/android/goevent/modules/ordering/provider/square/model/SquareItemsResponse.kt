package com.allevan.android.goevent.modules.ordering.provider.square.model

import com.google.gson.annotations.SerializedName

/**
 * Response provided when fetching items.
 * */
data class SquareItemsResponse(
    @SerializedName("objects") override val elements: List<SquareItem>?,
    override val cursor: String?
) : SquareResponse()
