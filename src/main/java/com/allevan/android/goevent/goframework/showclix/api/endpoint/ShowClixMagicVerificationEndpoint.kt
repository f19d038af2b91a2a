package com.allevan.android.goevent.goframework.showclix.api.endpoint

import com.allevan.android.goevent.goframework.binding.DatabaseUtils
import com.allevan.android.goevent.goframework.showclix.api.ShowclixAuthenticationResult
import com.allevan.android.goevent.goframework.showclix.api.request.ShowClixMagicVerificationRequestBody
import okhttp3.RequestBody

/**
 * Verifies the token of a log-in link (POST): answers the account.
 */
class ShowClixMagicVerificationEndpoint(val token: String, val authentication: String) : Endpoint<ShowclixAuthenticationResult> {

    override val parameters: HashMap<String, String>? = null
    override val requestBody: RequestBody? get() = ShowClixMagicVerificationRequestBody(token).createRequestBody()

    override val baseUrl: String =
        if (DatabaseUtils.isDebugEnabled()) {
            "api.eventapp.example"
        } else {
            "preprod-api.eventapp.example"
        }

    override val scheme: String = "https"

    override val pathComponents: Array<String> = arrayOf("showclix", "sample-event", "magic-link", "verify")

    override val headers: HashMap<String, String> get() = hashMapOf("Authorization" to authentication)
}
