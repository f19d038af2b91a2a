/*
 * Holds the optional images and button that style the pass screen, and any of them may be absent.
 */
package com.telrenia.module.eventpass.models

import com.telrenia.module.ptcore.api.types.raw.Asset
import com.telrenia.module.ptcore.api.types.raw.Button

data class EventPassTemplatePass(val background: Asset? = null,
                                 val passFrame: Asset? = null,
                                 val scannerBtn: Button? = null)
