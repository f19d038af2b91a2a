/*
 * Holds optional styling for a text field: prompt and input labels, cursor colour and a background
 * asset.
 */
package com.telrenia.module.ptcore.api.types.raw

data class TextInput(val promptText: Label? = null,
                     val inputText: Label? = null,
                     val cursorColor: String? = null,
                     val background: Asset? = null)
