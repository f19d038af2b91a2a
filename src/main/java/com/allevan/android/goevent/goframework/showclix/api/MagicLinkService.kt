/*
 * Wraps the Showclix member and magic-link endpoints. Each method builds a request carrying the
 * authentication string, runs it synchronously on a new OkHttpClient and turns the response into a
 * nullable or boolean result. Every call blocks the calling thread, so it must run off the main
 * thread.
 */
package com.allevan.android.goevent.goframework.showclix.api

import com.google.gson.Gson
import com.allevan.android.goevent.goframework.binding.DeviceIdProvider
import com.allevan.android.goevent.goframework.showclix.api.endpoint.ShowClixMagicLinkEndpoint
import com.allevan.android.goevent.goframework.showclix.api.endpoint.ShowClixMagicVerificationEndpoint
import com.allevan.android.goevent.goframework.showclix.api.endpoint.ShowClixMemberEndpoint
import com.allevan.android.goevent.goframework.showclix.api.endpoint.ShowClixMemberStatusEndpoint
import okhttp3.OkHttpClient

class MagicLinkService(private val authentication: String) {
    /**
     * Posts the email together with a value from DeviceIdProvider().generate(14). It returns the
     * parsed data only for a 2xx response with a body, and null otherwise.
     */
    fun checkEmailAndCreate(email: String): ShowclixAuthenticationResult.Data? {
        return with (ShowClixMemberEndpoint(email, DeviceIdProvider().generate(14), authentication).buildPostRequest()) {
            with(OkHttpClient().newCall(this).execute()) {
                val responseBody = this.body?.string()
                return@with if (isSuccessful && responseBody != null) Gson().fromJson(responseBody, ShowclixAuthenticationResult::class.java).data else null
            }
        }
    }

    /**
     * This is a three-state result. A 2xx response gives true only when data.type is
     * "member-status", and false for any other type. A 404 gives false, and any other status, such
     * as 500, gives null.
     */
    fun checkMemberStatus(email: String): Boolean? {
        return with (ShowClixMemberStatusEndpoint(email, authentication).buildGetRequest()) {
            with(OkHttpClient().newCall(this).execute()) {
                val responseBody = this.body?.string()
                when {
                    this.isSuccessful && responseBody != null -> {
                        return@with Gson().fromJson(responseBody, ShowclixMemberStatusResult::class.java).data.type == "member-status"
                    }
                    code == 404 -> false
                    else -> null
                }
            }
        }
    }

    /**
     * True only for a 2xx status. The response body is never read.
     */
    fun sendMagicLink(email: String): Boolean {
        return with (ShowClixMagicLinkEndpoint(email, authentication).buildPostRequest()) {
            with(OkHttpClient().newCall(this).execute()) {
                return@with isSuccessful
            }
        }
    }

    /**
     * The status code is not checked, so any response body, including an error reply, is parsed.
     * The result is null when there is no body or when the parsed data is null.
     */
    fun verifyMagicLinkToken(token: String): ShowclixAuthenticationResult.Data? {
        return with (ShowClixMagicVerificationEndpoint(token, authentication).buildPostRequest()) {
            with(OkHttpClient().newCall(this).execute()) {
                return@with body?.string()?.let { Gson().fromJson(it, ShowclixAuthenticationResult::class.java).data }
            }
        }
    }
}
