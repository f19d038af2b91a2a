package com.telrenia.module.fancammodule.types

import com.telrenia.module.ptcore.api.types.raw.Asset
import com.telrenia.module.ptcore.api.types.raw.Button

/** The FanCam style template as it is stored (JSON, UpperCamelCase keys). */
data class FanCamTemplate(
    val overlayList: FanCamTemplateOverlayList? = null,
    val capture: FanCamTemplateCapture? = null,
    val photoDetail: FanCamTemplatePhotoDetail? = null
)

data class FanCamTemplateOverlayList(
    val header: Asset? = null,
    val background: Asset? = null,
    val overlayBgColor: String? = null
)

data class FanCamTemplateCapture(val captureBtn: Button? = null)

data class FanCamTemplatePhotoDetail(val background: Asset? = null)
