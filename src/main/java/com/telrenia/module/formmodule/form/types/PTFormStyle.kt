package com.telrenia.module.formmodule.form.types

import com.telrenia.module.ptcore.models.PTButton
import com.telrenia.module.ptcore.models.PTImage
import com.telrenia.module.ptcore.models.PTTextStyle

data class PTFormStyle(
    val backgroundImage: PTImage?,
    val title: PTTextStyle?,
    val submitButton: PTButton?,
    val editTextStyle: PTTextItemTemplate?,
    val dateStyle: PTDatePickerTemplate?,
    val dropdownStyle: PTDropdownItemTemplate?,
    val multiStyle: PTMultiItemTemplate?,
    val scaleStyle: PTScaleItemTemplate?,
    val errorStyle: PTTextStyle?
) {
    /** The caption of an item takes the colour of its item's background, when that is a plain colour. */
    fun getBgColor(item: PTFormItem): Int? {
        val itemStyle: DecoratedStyle? = when (item) {
            is PTFormItem.Text -> editTextStyle
            is PTFormItem.Date -> dateStyle
            is PTFormItem.Dropdown -> dropdownStyle
            is PTFormItem.Multi -> multiStyle
            is PTFormItem.Scale -> scaleStyle
        }
        return (itemStyle?.background as? PTImage.Color)?.color
    }
}
