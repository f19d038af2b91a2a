/*
 * Builds the POST requests for the three favorites calls. Each constant chooses its URL, formatted
 * with the account's upid, and its form body, filled from AccountManager state. request() combines
 * the two into an OkHttp Request but does not send it.
 */
package com.allevan.android.goevent.modules.base.favorites

import android.content.Context
import com.allevan.android.goevent.goframework.binding.ApiUrls
import com.allevan.android.goevent.goframework.manager.AccountManager
import okhttp3.FormBody
import okhttp3.Request
import java.util.Locale

internal enum class FavoritesRequest {
    SYNC,
    LIST,
    FRIENDS_FAVORITE;

    fun request(context: Context): Request {
        return buildRequest(buildBody(context), buildUrl(context))
    }

    /**
     * The when covers every constant, so adding a new constant requires a new branch here and in
     * buildUrl.
     */
    private fun buildBody(context: Context): FormBody {
        return when (this) {
            FavoritesRequest.SYNC -> buildSyncBody(context)
            FavoritesRequest.LIST -> buildListBody(context)
            FavoritesRequest.FRIENDS_FAVORITE -> buildFriendsFavoritesBody(context)
        }
    }

    private fun buildUrl(context: Context): String {
        val am = AccountManager.getInstance(context)
        return when (this) {
            // Locale.US keeps the formatting of the upid in the URL the same whatever the device
            // locale is.
            SYNC -> String.format(Locale.US, ApiUrls.favoritesUpdateUrl, am.upid)
            LIST -> String.format(Locale.US, ApiUrls.favoritesListUrl, am.upid)
            FRIENDS_FAVORITE -> String.format(Locale.US, ApiUrls.friendsFavoritesUrl, am.upid)
        }
    }

    private fun buildFriendsFavoritesBody(context: Context): FormBody {
        val bodyBuilder = FormBody.Builder()
        val am = AccountManager.getInstance(context)

        // Unlike the other two bodies, this one sends a fixed auth_type of "facebook-mobile" in
        // place of the account's providerType, and it never sends auth_user_id.
        bodyBuilder.add("auth_token", am.userJson)
        bodyBuilder.add("auth_type", "facebook-mobile")

        return bodyBuilder.build()
    }

    private fun buildListBody(context: Context): FormBody {
        val bodyBuilder = FormBody.Builder()
        val am = AccountManager.getInstance(context)

        bodyBuilder.add("auth_token", am.userJson)
        bodyBuilder.add("auth_type", AccountManager.getInstance(context).providerType)
        val userId = AccountManager.getInstance(context).userId
        // auth_user_id is left out entirely when the account has no userId.
        if (userId != null) {
            bodyBuilder.add("auth_user_id", userId)
        }
        return bodyBuilder.build()
    }

    private fun buildSyncBody(context: Context): FormBody {
        val am = AccountManager.getInstance(context)
        val builder = FormBody.Builder()
        builder.add("auth_token", am.userJson)
        // The sharing preference is sent as "1" or "0".
        builder.add("share_favorites", if (am.shareFavoritesEnabled) "1" else "0")


        val userId = am.userId
        if(userId != null) builder.add("auth_user_id", userId)

        // Pending favorite changes go in "data". When nothing is pending, the empty JSON array
        // "[]" is sent.
        builder.add("data", am.pendingJson ?: "[]")
        builder.add("auth_type", am.providerType)
        builder.add("callback", "1")

        return builder.build()
    }

    private fun buildRequest(body: FormBody, url: String): Request {
        return Request.Builder().url(url)
            .post(body)
            .build()
    }

    companion object
}
