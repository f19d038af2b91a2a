package com.allevan.android.goevent.goframework.audio.spotify

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import com.allevan.android.goevent.goframework.binding.PreferenceKeys
import com.allevan.android.goevent.goframework.codec.SecurePreferences
import com.spotify.sdk.android.auth.AuthorizationClient
import com.spotify.sdk.android.auth.AuthorizationRequest
import com.spotify.sdk.android.auth.AuthorizationResponse
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import kotlin.concurrent.thread

/**
 * Spotify log-in (Spotify accounts, through the Spotify auth library) and the access token it gives,
 * kept in the "goevent" secure preferences with its expiry date and refresh token.
 */
object SpotifyAuthHelper {

    private const val CLIENT_ID = "YOUR_SPOTIFY_CLIENT_ID"
    private const val REQUEST_CODE = 1337
    private val SCOPES = arrayOf("user-read-private", "user-top-read", "streaming")

    interface TokenCallback {
        fun onTokenAvailable()
        fun onFailure()
    }

    private fun prefs(context: Context) = SecurePreferences("goevent", context)

    private fun token(context: Context?): String? =
        context?.let { prefs(it).getString(PreferenceKeys.getSpotifyAccessToken(), null) }?.takeIf { it.isNotEmpty() }

    private fun saveToken(context: Context, token: String, expiresInSeconds: Long, refreshToken: String?) {
        val editor = prefs(context).edit()
            .putString(PreferenceKeys.getSpotifyAccessToken(), token)
            .putLong(PreferenceKeys.getSpotifyTokenExpiration(), System.currentTimeMillis() + expiresInSeconds * 1000)
        if (!refreshToken.isNullOrEmpty()) {
            editor.putString(PreferenceKeys.getSpotifyRefreshToken(), refreshToken)
        }
        editor.apply()
    }

    @JvmStatic
    fun isAccessTokenValid(context: Context?): Boolean =
        token(context) != null && prefs(context!!).getLong(PreferenceKeys.getSpotifyTokenExpiration(), 0) > System.currentTimeMillis()

    @JvmStatic
    fun isSpotifyAccessTokenValid(context: Context?): Boolean = isAccessTokenValid(context)

    /** A token was given once and has expired, and a refresh token can renew it. */
    @JvmStatic
    fun needsTokenRefresh(context: Context?): Boolean =
        context != null && !isAccessTokenValid(context) &&
            !prefs(context).getString(PreferenceKeys.getSpotifyRefreshToken(), null).isNullOrEmpty()

    @JvmStatic
    fun isPlaylistUri(uri: String?): Boolean =
        uri != null && (uri.startsWith("spotify:") || uri.contains("open.spotify.com/"))

    @JvmStatic
    fun startLogin(activity: Activity?) {
        activity ?: return
        val request = AuthorizationRequest.Builder(
            CLIENT_ID, AuthorizationResponse.Type.TOKEN, activity.packageName + "://spotify-callback"
        ).setScopes(SCOPES).build()
        AuthorizationClient.openLoginActivity(activity, REQUEST_CODE, request)
    }

    /** Renews the access token with the refresh token, then answers on the main thread. */
    @JvmStatic
    fun requestToken(context: Context?, callback: TokenCallback) {
        val appContext = context?.applicationContext ?: return callback.onFailure()
        val refreshToken = prefs(appContext).getString(PreferenceKeys.getSpotifyRefreshToken(), null)
        val main = Handler(Looper.getMainLooper())
        thread {
            val ok = try {
                val body = FormBody.Builder()
                    .add("grant_type", "refresh_token")
                    .add("refresh_token", refreshToken ?: "")
                    .add("client_id", CLIENT_ID)
                    .build()
                OkHttpClient().newCall(Request.Builder().url("https://accounts.spotify.com/api/token").post(body).build())
                    .execute().use { response ->
                        val json = response.body?.string()
                        if (response.isSuccessful && json != null) {
                            val answer = JSONObject(json)
                            saveToken(appContext, answer.getString("access_token"), answer.optLong("expires_in", 3600),
                                answer.optString("refresh_token", refreshToken))
                            true
                        } else false
                    }
            } catch (e: Exception) {
                false
            }
            main.post { if (ok) callback.onTokenAvailable() else callback.onFailure() }
        }
    }

    /** Reads the answer of the log-in activity started by [startLogin]. */
    @JvmStatic
    fun handleLoginResult(context: Context?, requestCode: Int, resultCode: Int, data: Intent?, callback: LoginCallback?) {
        if (requestCode != REQUEST_CODE || context == null) return
        val response = AuthorizationClient.getResponse(resultCode, data)
        when (response.type) {
            AuthorizationResponse.Type.TOKEN -> {
                saveToken(context, response.accessToken, response.expiresIn.toLong(), null)
                callback?.onStatus(1)
            }
            AuthorizationResponse.Type.ERROR -> callback?.onError(resultCode)
            else -> Unit
        }
    }

    @JvmStatic
    fun handleActivityResult(context: Context?, requestCode: Int, resultCode: Int, data: Intent?, callback: LoginCallback?) =
        handleLoginResult(context, requestCode, resultCode, data, callback)

    @JvmStatic
    fun logout(context: Context?) {
        context ?: return
        prefs(context).edit()
            .remove(PreferenceKeys.getSpotifyAccessToken())
            .remove(PreferenceKeys.getSpotifyTokenExpiration())
            .remove(PreferenceKeys.getSpotifyRefreshToken())
            .apply()
        AuthorizationClient.clearCookies(context)
    }

    /** A request to the Spotify Web API carrying the user's access token. */
    @JvmStatic
    fun createAuthorizedRequest(url: String, context: Context?): Request.Builder =
        Request.Builder().url(url).header("Authorization", "Bearer ${token(context) ?: ""}")
}
