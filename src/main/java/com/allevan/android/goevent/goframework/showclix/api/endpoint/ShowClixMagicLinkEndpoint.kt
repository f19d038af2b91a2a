package com.allevan.android.goevent.goframework.showclix.api.endpoint

import com.allevan.android.goevent.goframework.binding.DatabaseUtils
import com.allevan.android.goevent.goframework.showclix.api.request.ShowClixMagicLinkRequestBody
import okhttp3.RequestBody

/**
 * Sends a log-in link to an e-mail (POST).
 */
class ShowClixMagicLinkEndpoint(val email: String, val authentication: String) : Endpoint<Unit> {

    override val parameters: HashMap<String, String>? = null
    override val requestBody: RequestBody? get() = ShowClixMagicLinkRequestBody(email, null).createRequestBody()

    override val baseUrl: String =
        if (DatabaseUtils.isDebugEnabled()) {
            "api.eventapp.example"
        } else {
            "preprod-api.eventapp.example"
        }

    override val scheme: String = "https"

    override val pathComponents: Array<String> = arrayOf("showclix", "sample-event", "magic-link")

    override val headers: HashMap<String, String> get() = hashMapOf("Authorization" to authentication)
}
