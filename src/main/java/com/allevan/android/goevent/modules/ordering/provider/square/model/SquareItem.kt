/*
 * SquareObject subtype whose item data is read from the item_data JSON key.
 */
package com.allevan.android.goevent.modules.ordering.provider.square.model

import com.google.gson.annotations.SerializedName

data class SquareItem(
    @SerializedName("item_data") val itemData: SquareItemData?
) : SquareObject()
