package com.allevan.android.goevent.modules.ordering.provider.square.model

import com.google.gson.annotations.SerializedName

/**
 * Model for [SquareModifierListData] as a subset of the official Square API.
 * */
data class SquareModifierListData(
    @SerializedName("selection_type") private val selectionType: String?,
    @SerializedName("modifiers") val choices: List<SquareModifierChoice>?,
    val name: String?
) {
    /**
     * A null type, or one containing SINGLE, means exactly one choice; otherwise 0 up to the
     * choice count, so 3 choices give 0..3.
     */
    val selectionRange: IntRange get() = when (selectionType?.contains("SINGLE")) {
        false -> 0..(choices?.size ?: 1)
        else -> 1..1
    }
}
