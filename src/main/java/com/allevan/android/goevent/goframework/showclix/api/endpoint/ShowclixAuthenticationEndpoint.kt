package com.allevan.android.goevent.goframework.showclix.api.endpoint

import android.util.Base64
import com.allevan.android.goevent.goframework.binding.DatabaseUtils
import com.allevan.android.goevent.goframework.showclix.api.ShowclixAuthenticationResult
import okhttp3.RequestBody

/**
 * E-mail/password log-in to Showclix (GET, credentials as Basic authorization): answers the account and its token.
 */
class ShowclixAuthenticationEndpoint(val email: String, val password: String) : Endpoint<ShowclixAuthenticationResult> {

    override val parameters: HashMap<String, String>? = null
    override val requestBody: RequestBody? get() = null

    override val baseUrl: String =
        if (DatabaseUtils.isDebugEnabled()) {
            "api.eventapp.example"
        } else {
            "preprod-api.eventapp.example"
        }

    override val scheme: String = "https"

    override val pathComponents: Array<String> = arrayOf("showclix", "sample-event", "login")

    override val headers: HashMap<String, String> get() = hashMapOf("Authorization" to "Basic ${Base64.encodeToString("$email:$password".toByteArray(), Base64.NO_WRAP)}")
}
