/*
 * Converts a raw button's optional label and asset into a PTButton.
 */
package com.telrenia.module.ptcore.api.types.raw

import com.telrenia.module.ptcore.models.PTButton

data class Button(
    val label: Label? = null,
    val asset: Asset? = null
) {
    fun toPTButton(): PTButton {
        // An absent label or asset yields a null argument.
        return PTButton(
            asset?.toPTImage(),
            label?.toPTTextStyle()?.text,
            null
        )
    }
}
