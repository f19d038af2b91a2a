package com.allevan.android.goevent.goframework.showclix.api.endpoint

import com.allevan.android.goevent.goframework.binding.DatabaseUtils
import com.allevan.android.goevent.goframework.showclix.api.ShowclixMemberStatusResult
import okhttp3.RequestBody

/**
 * Member status of an e-mail (GET): 404 when the e-mail has no Showclix account.
 */
class ShowClixMemberStatusEndpoint(val email: String, val authentication: String) : Endpoint<ShowclixMemberStatusResult> {

    override val parameters: HashMap<String, String>? get() = hashMapOf("email" to email)
    override val requestBody: RequestBody? get() = null

    override val baseUrl: String =
        if (DatabaseUtils.isDebugEnabled()) {
            "api.eventapp.example"
        } else {
            "preprod-api.eventapp.example"
        }

    override val scheme: String = "https"

    override val pathComponents: Array<String> = arrayOf("showclix", "sample-event", "members", "status")

    override val headers: HashMap<String, String> get() = hashMapOf("Authorization" to authentication)
}
