/*
 * Describes an image together with its width and height as whole numbers.
 */
package com.telrenia.module.eventpass.models

import com.telrenia.module.ptcore.models.PTImage

data class ImgSpec(val img : PTImage?,
                   val width : Int,
                   val height : Int) {

    /**
     * A missing width or height is stored as 0.
     */
    constructor(
        img: PTImage?,
        width: Int?,
        height: Int?
    ) : this(img, width ?: 0, height ?: 0)
}
