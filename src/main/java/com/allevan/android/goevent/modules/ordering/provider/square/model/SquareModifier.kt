package com.allevan.android.goevent.modules.ordering.provider.square.model

import com.google.gson.annotations.SerializedName

/**
 * Model for [SquareModifier] as a subset of the official Square API.
 * */

data class SquareModifier(
    @SerializedName("modifier_list_data") val modifierListData: SquareModifierListData?
) : SquareObject()
