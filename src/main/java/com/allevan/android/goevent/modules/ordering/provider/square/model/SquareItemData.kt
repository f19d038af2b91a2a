/*
 * Gson-mapped Square item data that works out a default price by scanning the variations for the
 * cheapest money value.
 */
package com.allevan.android.goevent.modules.ordering.provider.square.model

import com.google.gson.annotations.SerializedName

/**
 *  Model for Item data.
 * */
data class SquareItemData(
    val name: String?,
    val description: String?,
    @SerializedName("modifier_list_info")
    val itemModifiers: List<SquareItemModifier>?,
    @SerializedName("variations")
    val itemVariation: List<SquareItemChoice>?
) {

    /**
     * Folds from null. For amounts 500 then 300 it keeps 300. A missing amount counts as 0, and a
     * null list gives null.
     */
    val defaultPrice: SquareMoney? get() =
        itemVariation?.fold<SquareItemChoice, SquareMoney?>(null) { smallest, current ->
            val bestCurrent = smallest?.let {
                if ((current.choiceData?.money?.amount ?: 0)
                        < (smallest.amount ?: 0)
                ) {
                    current.choiceData?.money
                } else {
                    it
                }
            }

            // On the first variation there is nothing to compare yet, so this takes the current
            // variation's money.
            bestCurrent ?: current.choiceData?.money
        }
}
