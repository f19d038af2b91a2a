package com.allevan.android.goevent.modules.ordering.provider.square.model

import com.google.gson.annotations.SerializedName

/**
 * Response provided when fetching locations.
 * */
data class SquareLocationsResponse(
    @SerializedName("locations") override val elements: List<SquareLocation>?,
    override val cursor: String?
) : SquareResponse()
