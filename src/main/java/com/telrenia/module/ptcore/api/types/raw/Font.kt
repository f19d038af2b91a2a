/*
 * Turns a raw font description into a PTTextStyle. The color string is parsed through the toColor
 * extension, and the bold and italic flags are folded into one Typeface style constant.
 */
package com.telrenia.module.ptcore.api.types.raw

import android.graphics.Color
import android.graphics.Typeface
import com.telrenia.module.ptcore.models.PTTextFactory
import com.telrenia.module.ptcore.models.PTTextStyle
import java.math.BigDecimal

/**
 * Any parse failure becomes null, so each caller picks its own fallback.
 */
fun String.toColor(): Int? {
    return try {
        Color.parseColor(this)
    } catch (e: Exception) {
        null
    }
}
data class Font(
    val typeFace: String? = null,
    val color: String? = null,
    val pointSize: BigDecimal? = null,
    val isBold: Boolean? = null,
    val isItalic: Boolean? = null
) {
    fun toPTTextStyle(defaultText: String? = null): PTTextStyle {
        val colorInt: Int = color?.toColor() ?: Color.BLACK
        val fontSize: Float? = pointSize?.toFloat()
        // A null flag counts as false; for example, bold true with italic null gives BOLD.
        val focusedTypeFace: Int = if (isBold == true) (if (isItalic == true) Typeface.BOLD_ITALIC else Typeface.BOLD) else (if (isItalic == true) Typeface.ITALIC else Typeface.NORMAL)
        return PTTextStyle(
            text = defaultText?.let { PTTextFactory.fromString(it) },
            textColor = colorInt,
            textSize = fontSize,
            font = typeFace,
            style = focusedTypeFace
        )
    }
}
