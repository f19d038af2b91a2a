package com.allevan.android.goevent.modules.ordering.provider.square.model

import com.google.gson.annotations.SerializedName

/**
 * Response provided when fetching modifiers.
 * */
data class SquareModifiersResponse(
    @SerializedName("objects") override val elements: List<SquareModifier>?,
    override val cursor: String?
) : SquareResponse()
