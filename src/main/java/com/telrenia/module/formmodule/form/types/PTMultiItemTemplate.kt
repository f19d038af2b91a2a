package com.telrenia.module.formmodule.form.types

import com.telrenia.module.ptcore.models.PTImage
import com.telrenia.module.ptcore.models.PTTextStyle
import kotlinx.android.parcel.Parcelize

@Parcelize
data class PTMultiItemTemplate(
    val selectedAsset: PTImage?,
    val unselectedAsset: PTImage?,
    val textStyle: PTTextStyle?,
    override val background: PTImage?
) : DecoratedStyle()
