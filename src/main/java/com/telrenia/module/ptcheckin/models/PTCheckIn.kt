package com.telrenia.module.ptcheckin.models

import com.telrenia.module.ptcore.api.types.raw.Asset
import com.telrenia.module.ptcore.api.types.raw.Label
import com.telrenia.module.ptcore.models.PTMedia
import com.telrenia.module.ptcore.models.PTTextStyle

/** What the check-in screen shows: image, background media, title and subtitle. */
data class PTCheckIn(
    val aqImg: PTMedia?,
    val bg: PTMedia?,
    val title: PTTextStyle?,
    val subtitle: PTTextStyle?
)

/** Check-in style as the template and the platform send it. */
class CheckinTemplate {
    var Image: Asset? = null
    var Background: Asset? = null
    var Title: Label? = null
    var Subtitle: Label? = null

    fun toPTCheckIn() = PTCheckIn(Image?.toPTMedia(), Background?.toPTMedia(), Title?.toPTTextStyle(), Subtitle?.toPTTextStyle())
}
