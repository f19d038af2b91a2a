package com.telrenia.module.formmodule.form.types

import com.telrenia.module.ptcore.models.PTImage
import com.telrenia.module.ptcore.models.PTTextStyle
import kotlinx.android.parcel.Parcelize

/** Scale question style: label style, and the selection colour that tints the bar. */
@Parcelize
data class PTScaleItemTemplate(
    val promptText: PTTextStyle?,
    override val background: PTImage?,
    val selectionTextColor: Int?
) : DecoratedStyle() {
    val textStyle: PTTextStyle? get() = promptText

    val tint: Number? get() = selectionTextColor
}
