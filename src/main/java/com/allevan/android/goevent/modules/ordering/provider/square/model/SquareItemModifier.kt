/*
 * Gson-mapped selection rules for one item modifier list.
 */
package com.allevan.android.goevent.modules.ordering.provider.square.model

import com.google.gson.annotations.SerializedName

/**
 * Model holding rules for modifiers.
 * */
data class SquareItemModifier(
    @SerializedName("modifier_list_id") val id: String?,
    @SerializedName("min_selected_modifiers") val modifierMin: Int?,
    @SerializedName("max_selected_modifiers") val modifierMax: Int?,
    val enabled: Boolean?
) {
    /**
     * A missing min defaults to 0 and a missing max to 1. Min 2 with no max gives the empty range
     * 2..1.
     */
    val range: IntRange get() = (modifierMin ?: 0)..(modifierMax ?: 1)
}
