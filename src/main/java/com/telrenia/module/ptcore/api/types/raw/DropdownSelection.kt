/*
 * Holds an optional prompt label, selection font and background asset, with no conversion logic.
 */
package com.telrenia.module.ptcore.api.types.raw

data class DropdownSelection(
    val promptText: Label? = null,
    val selectionFont: Font? = null,
    val background: Asset? = null
)
