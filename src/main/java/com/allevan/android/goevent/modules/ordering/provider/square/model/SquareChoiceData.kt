/*
 * Price and name of a choice, with the price read from the price_money JSON key.
 */
package com.allevan.android.goevent.modules.ordering.provider.square.model

import com.google.gson.annotations.SerializedName

data class SquareChoiceData(
    @SerializedName("price_money") val money: SquareMoney?,
    val name: String?
)
