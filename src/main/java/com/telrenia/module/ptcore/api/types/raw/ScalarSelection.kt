/*
 * Holds only an optional prompt label, which is null by default.
 */
package com.telrenia.module.ptcore.api.types.raw

data class ScalarSelection(
    val promptText: Label? = null
)
