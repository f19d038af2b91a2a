/*
 * Holds the optional frame image and the flash and close buttons of the scanner screen.
 */
package com.telrenia.module.eventpass.models

import com.telrenia.module.ptcore.api.types.raw.Asset
import com.telrenia.module.ptcore.api.types.raw.Button

data class EventPassTemplateScanner(val scannerFrame: Asset? = null,
                                    val flashBtn: Button? = null,
                                    val closeBtn: Button? = null)
