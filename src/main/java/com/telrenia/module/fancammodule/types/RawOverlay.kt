/*
 * Mutable holder for three nullable Asset slots, all starting null.
 */
package com.telrenia.module.fancammodule.types

import com.telrenia.module.ptcore.api.types.raw.Asset

class RawOverlay {
    var PreviewAsset: Asset? = null
    var PortraitAsset: Asset? = null
    var LandscapeAsset: Asset? = null
}
