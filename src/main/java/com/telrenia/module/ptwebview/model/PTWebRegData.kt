package com.telrenia.module.ptwebview.model

import java.util.Date

/**
 *  Registration data for the web view.
 */
data class PTWebRegData(
    val qrCode: String?,
    val attendeeId: String?,
    val livewaveToken: Int,
    val jwtToken: String?,
    val jwtTokenExpiresOn: Date?

)
