package com.allevan.android.goevent.modules.ordering.provider.square.model

import com.google.gson.annotations.SerializedName

/**
 * Model for a [SquareModifierChoice] as a subset of the official Square API.
 * */
data class SquareModifierChoice(
    @SerializedName("modifier_data") val choiceData: SquareChoiceData?
) : SquareObject()
