/*
 * SquareObject subtype whose choice data is read from the item_variation_data JSON key.
 */
package com.allevan.android.goevent.modules.ordering.provider.square.model

import com.google.gson.annotations.SerializedName

data class SquareItemChoice(
    @SerializedName("item_variation_data") val choiceData: SquareChoiceData?
) : SquareObject()
