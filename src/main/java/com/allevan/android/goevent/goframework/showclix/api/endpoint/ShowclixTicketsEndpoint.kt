/*
 * Describes the HTTPS request for an event's ticket list, sending userId and token as Basic
 * authorization.
 */
package com.allevan.android.goevent.goframework.showclix.api.endpoint

import android.util.Base64

import com.allevan.android.goevent.goframework.binding.DatabaseUtils
import com.allevan.android.goevent.goframework.showclix.api.ShowclixTicketResponse

import okhttp3.RequestBody

class ShowclixTicketsEndpoint(val userId: String,
                              val token: String
) : Endpoint<ShowclixTicketResponse> {

    override val parameters: HashMap<String, String>? = null
    override val requestBody: RequestBody? = null

    /**
     * When DatabaseUtils.isDebugEnabled() is true, the first host is used; otherwise the preprod
     * host is used.
     */
    override val baseUrl: String =
        if (DatabaseUtils.isDebugEnabled()) {
            "api.eventapp.example"
        } else {
            "preprod-api.eventapp.example"
        }

    override val scheme: String = "https"

    override val pathComponents: Array<String> = arrayOf(
        "showclix",
        "sample-event",
        "tickets"
    )

    /**
     * Rebuilt on each access as Base64 of "userId:token". NO_WRAP keeps any line break out of the
     * header value.
     */
    override val headers: HashMap<String,String> get() {
        val authString = "$userId:$token"
        return hashMapOf(
            "Authorization" to "Basic ${Base64.encodeToString(authString.toByteArray(), Base64.NO_WRAP)}"
        )
    }
}
