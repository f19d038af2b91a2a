/*
 * Builds the JSON request body with a customer's password and email.
 */
package com.allevan.android.goevent.goframework.showclix.api.request

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody

data class ShowclixMemberRequestBody(val customer: Customer?) {

    /**
     * Serializes the nested Customer, giving {"customer":{"password":…,"user_email":…}}; default
     * Gson leaves out null fields.
     */
    fun createRequestBody() : RequestBody {
        return RequestBody.create(
            "application/json; charset=utf-8".toMediaTypeOrNull(), Gson().
            toJson(this))
    }

    data class Customer(
        val password: String?,
        @SerializedName("user_email") val userEmail: String?
    )
}
