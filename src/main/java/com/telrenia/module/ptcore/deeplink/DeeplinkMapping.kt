/*
 * Immutable pairing of an optional deeplink string with optional extra parameters.
 */
package com.telrenia.module.ptcore.deeplink

import android.os.Bundle

data class DeeplinkMapping(val deeplink: String?, val params: Bundle? = null) {
    override fun toString(): String = "PTDeeplinkMapping(deeplink=$deeplink, params=$params)"
}
