package com.telrenia.module.scantowin.models

import com.telrenia.module.ptcore.api.types.raw.Asset
import com.telrenia.module.ptcore.models.PTMedia

/** Media shown while the result loads, on a win and on a loss. */
data class PTScanToWin(val loading: PTMedia, val win: PTMedia, val lose: PTMedia)

/** Scan-to-win template as sent (Gson, upper camel case). */
class ScanToWinTemplate {
    var loadingAsset: Asset? = null
    var winnerAsset: Asset? = null
    var loserAsset: Asset? = null
}

/** The platform's answer for a scanned scan-to-win code. */
class ScanToWinResultRaw {
    var IsWinner: Boolean = false
    var Message: String? = null

    val isWinner: Boolean get() = IsWinner
    val msg: String get() = Message ?: ""
}
