package com.allevan.android.goevent.goframework.showclix.api

import com.google.gson.annotations.SerializedName

/**
 * The tickets of a Showclix account, as answered by the tickets endpoint.
 */
data class ShowclixTicketResponse(val data: List<TicketData>?) {
    data class TicketData(
        val id: String?,
        val type: String?,
        val attributes: Attributes?
    ) {
        data class Attributes(
            @SerializedName("event_name") val eventName: String?,
            @SerializedName("qr_code") val qrCode: String?,
            val void: Boolean?
        )
    }
}
