/*
 * Holds optional selected and unselected assets, a prompt label and a selection font.
 */
package com.telrenia.module.ptcore.api.types.raw

data class MultiSelection(
    val selectedAsset: Asset? = null,
    val unselectedAsset: Asset? = null,
    val promptText: Label? = null,
    val selectionFont: Font? = null
)
