/*
 * Builds the JSON request body that sends a user's email and a link.
 */
package com.allevan.android.goevent.goframework.showclix.api.request

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody

data class ShowClixMagicLinkRequestBody(
    @SerializedName("user_email") val email: String?,
    @SerializedName("link") val deeplink: String?
) {

    /**
     * Gson names the fields by SerializedName, giving {"user_email":…,"link":…}; default Gson
     * leaves out null fields.
     */
    fun createRequestBody() : RequestBody {
        return RequestBody.create(
            "application/json; charset=utf-8".toMediaTypeOrNull(), Gson().
            toJson(this))
    }
}
