package com.telrenia.module.formmodule.form.types

import com.telrenia.module.ptcore.models.PTImage
import com.telrenia.module.ptcore.models.PTTextStyle
import kotlinx.android.parcel.Parcelize

/** Text question style: the input text's style (its text is the hint), the prompt's colour for the hint. */
@Parcelize
data class PTTextItemTemplate(
    val inputText: PTTextStyle?,
    val promptText: PTTextStyle?,
    val cursorColor: Int?,
    override val background: PTImage?
) : DecoratedStyle() {
    val textStyle: PTTextStyle? get() = inputText

    val hintColor: Int? get() = promptText?.textColor
}
