package com.allevan.android.goevent.goframework.showclix.api.endpoint

import com.allevan.android.goevent.goframework.binding.DatabaseUtils
import com.allevan.android.goevent.goframework.showclix.api.ShowclixAuthenticationResult
import com.allevan.android.goevent.goframework.showclix.api.request.ShowclixMemberRequestBody
import okhttp3.RequestBody

/**
 * Creates the Showclix member of an e-mail (POST), with the device id as its password: answers the account.
 */
class ShowClixMemberEndpoint(val email: String, val deviceId: String, val authentication: String) : Endpoint<ShowclixAuthenticationResult> {

    override val parameters: HashMap<String, String>? = null
    override val requestBody: RequestBody? get() = ShowclixMemberRequestBody(ShowclixMemberRequestBody.Customer(deviceId, email)).createRequestBody()

    override val baseUrl: String =
        if (DatabaseUtils.isDebugEnabled()) {
            "api.eventapp.example"
        } else {
            "preprod-api.eventapp.example"
        }

    override val scheme: String = "https"

    override val pathComponents: Array<String> = arrayOf("showclix", "sample-event", "members")

    override val headers: HashMap<String, String> get() = hashMapOf("Authorization" to authentication)
}
