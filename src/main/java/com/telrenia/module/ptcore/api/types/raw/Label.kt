package com.telrenia.module.ptcore.api.types.raw

import com.telrenia.module.ptcore.models.PTTextFactory
import com.telrenia.module.ptcore.models.PTTextStyle

data class Label(
    val defaultText: String? = null,
    val font: Font? = null
) {
    fun toPTTextStyle(): PTTextStyle {
        // With no font, color, size and typeface stay null instead of taking Font's black default.
        return font?.toPTTextStyle(defaultText)
            ?: PTTextStyle( // there was no font property defined on this label, so we return a base object
                text = defaultText?.let { PTTextFactory.fromString(it) },
                textColor = null,
                textSize = null,
                font = null
            )
    }
}
