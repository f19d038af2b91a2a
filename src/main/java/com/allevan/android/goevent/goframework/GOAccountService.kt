/*
 * A sync service base that posts the current account's credentials to the account user endpoint.
 * It stores the returned upid and favorite-sharing flag in AccountManager. refreshUserData runs
 * the HTTP call synchronously on the calling thread, so it belongs in the service's background
 * work. It reports any failure as false instead of throwing.
 */
package com.allevan.android.goevent.goframework

import com.allevan.android.goevent.gcframework.util.GCSyncService
import com.allevan.android.goevent.goframework.binding.ApiUrls
import com.allevan.android.goevent.goframework.binding.PreferenceKeys
import com.allevan.android.goevent.goframework.manager.AccountManager
import okhttp3.FormBody
import okhttp3.Request
import org.json.JSONObject

abstract class GOAccountService(name: String) : GCSyncService(name) {

    companion object {
        private val TAG = GOAccountService::class.java.simpleName
    }

    /**
     * Rebuilt on each access from the current account and secure preferences. auth_user_id is sent
     * only when a user id exists.
     */
    private val formAuthBody: FormBody
        get() {
            val accountManager = AccountManager.getInstance(this)
            val prefs = com.allevan.android.goevent.goframework.codec.SecurePreferences("goevent", this)
            val gsmUserId = prefs.getString(PreferenceKeys.getGcUserId(), "")
            val userId = accountManager.userId
            val body = FormBody.Builder()
                .add("auth_type", accountManager.providerType)
                .add("auth_token", AccountManager.getInstance(this@GOAccountService).userJson)
                .add("gc_user_id", gsmUserId!!)

            if (userId != null) {
                body.add("auth_user_id", userId)
            }

            return body.build()
        }

    private fun buildRequest(): Request {
        return Request.Builder()
            .url(ApiUrls.accountUserUrl)
            .post(formAuthBody)
            .build()
    }

    protected fun refreshUserData(): Boolean {
        val account = AccountManager.getInstance(this)

        val userJson = account.userJson
        // With no stored user JSON there is nothing to authenticate with, so no request is made.
        if (userJson == null || userJson.isEmpty()) {
            return false
        }
        try {
            val response = httpclient.newCall(buildRequest()).execute()

            if (!response.isSuccessful) {
                // A 401 logs out a connected user. The throw below is then turned into a false
                // result by the catch.
                if (response.code == 401 && account.isConnected) {
                    // The server rejected the token of a connected user
                    account.logout()
                }
                throw RuntimeException("Http error " + response + ".code() " + response + ".message()")
            }

            val body = response.body?.string()
            val json = JSONObject(body)
            val UPID = json.getInt("upid")
            val shareFavorites = json.getString("share_favorites")
            // A literal "null" or "1" enables sharing; "0" or any other string disables it.
            account.setShareFavoritesEnabled(shareFavorites == "null" || shareFavorites == "1")
            account.setUpid(UPID)
        } catch (e: Exception) {
            return false
        }

        return true
    }
}
