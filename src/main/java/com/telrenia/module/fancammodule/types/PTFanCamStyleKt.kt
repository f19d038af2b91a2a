/*
 * Provides asLocalImage, which wraps an Int, such as a DrawableResources value, in PTImage.Local.
 */
@file:JvmName("PTFanCamStyleKt")

package com.telrenia.module.fancammodule.types

import com.telrenia.module.ptcore.models.PTImage

internal fun Int.asLocalImage() = PTImage.Local(this)
