/*
 * Gson model of a Showclix authentication reply, returned as a LoginBase. The login code treats a
 * null data field as a failed authentication.
 */
package com.allevan.android.goevent.goframework.showclix.api

import com.google.gson.annotations.SerializedName
import com.allevan.android.goevent.modules.login.LoginBase

data class ShowclixAuthenticationResult(val data: Data?): LoginBase() {
    data class Data(
        val id: String?,
        val type: String? = null,
        var attributes: Attributes? = null,
        var relationships: List<String>?)
    {
        /**
         * validation_token maps to validationToken, which the login fragment stores as the
         * Showclix token.
         */
        data class Attributes(
                val email: String?,
                @SerializedName("validation_token")
                val validationToken: String?)
    }
}
