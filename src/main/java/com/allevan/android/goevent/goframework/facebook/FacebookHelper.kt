/*
 * Wraps the Facebook SDK login flow and the data sync that follows a first login. login checks the
 * current access token: it reports success at once, fails and logs out, or registers a
 * LoginResultCallback on the shared CallbackManager and opens the login page. The host activity
 * must forward its onActivityResult here so that callback fires. On a first successful login the
 * user id is stored in the Facebook SecurePreferences, and a FacebookSyncTask pulls profile, music
 * likes and friends through Graph requests and forwards them to analytics. ConnectionListeners
 * hear of connects and disconnects, and most notify methods lock on this object through
 * @Synchronized.
 */
package com.allevan.android.goevent.goframework.facebook

import android.content.Context
import android.content.Intent
import android.os.AsyncTask
import android.os.Bundle
import android.os.ResultReceiver
import android.widget.ImageView
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.FacebookSdk
import com.facebook.GraphRequest
import com.facebook.GraphResponse
import com.facebook.HttpMethod
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.allevan.android.goevent.gcframework.util.ImageLoadCallback
import com.allevan.android.goevent.goframework.codec.SecurePreferences
import com.allevan.android.goevent.goframework.manager.AccountManager
import com.allevan.android.goevent.goframework.manager.ConfigManager
import com.allevan.android.goevent.goframework.manager.GOAnalyticsManager
import com.allevan.android.goevent.goframework.manager.ImageLoader
import com.allevan.android.goevent.goframework.metrics.MetricEvent
import com.allevan.android.goevent.goframework.metrics2.MetricsProvider
import com.allevan.android.goevent.goframework.binding.PreferenceKeys
import com.allevan.android.goevent.modules.base.favorites.FavoritesSyncService
import com.allevan.signalfestival.R
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.util.Date
import java.util.Locale

object FacebookHelper {
    private val TAG = FacebookHelper::class.java.simpleName

    //The permissions are requested when get the user information to retrieve information from UserProfile
    private val readPermissions = listOf(
            "public_profile", "user_friends", "email", "user_likes", "user_gender",
            "user_age_range"
    )


    /**
     * Set only in LoginResultCallback.onSuccess, and only when no "id" is stored, so one sync is
     * started per stored id until logout clears it.
     */
    private var syncTask: FacebookSyncTask? = null

    /**
     * LinkedHashSet keeps registration order and ignores a duplicate add, so a listener added
     * twice is still notified once per event.
     */
    private val connectionListeners: MutableSet<ConnectionListener> = LinkedHashSet()

    /**
     * Created on first use and kept for the object's lifetime. The same instance must receive both
     * the callback registered in login and the calls from onActivityResult, or login results never
     * reach LoginResultCallback.
     */
    private val callbackManager: CallbackManager by lazy {
        CallbackManager.Factory.create()
    }


    //ResultReceiver to pass along to the FavoritesSyncService
    var statusReceiver: ResultReceiver? = null

    //Tells us if the user is logged in Facebook
    val isLoggedIn: Boolean
        get() = AccessToken.getCurrentAccessToken() != null

    //True if token is expired
    val isTokenExpired: Boolean
        get() = Date() > AccessToken.getCurrentAccessToken().expires

    interface FacebookFlowListener {
        fun onCancelled(context: Context)
        fun onFailed(context: Context)
        fun onSharingCompleted(context: Context)
        fun onLoggedIn(context: Context)
    }

    /**
     * When favSharingOnly is true, a successful login reports onSharingCompleted and skips the
     * full login path. LoginResultCallback resets it to false on success or cancel, so it applies
     * to a single attempt.
     */
    abstract class FlowCallback : FacebookFlowListener {
        var favSharingOnly: Boolean = false
    }

    /**
     * addConnectionListener tells a new listener the current state straight away, and logout sends
     * onUserDisconnected to all registered listeners.
     */
    interface ConnectionListener {
        fun onUserConnected(context: Context)
        fun onUserNotConnected(context: Context)
        fun onUserDisconnected(context: Context)
    }


    /**
     * The application id is set before sdkInitialize so that initialization sees it.
     */
    fun initSdk(context: Context) {
        FacebookSdk.setApplicationId("YOUR_FACEBOOK_APP_ID")
        FacebookSdk.sdkInitialize(context)
    }

    /**
     * width and height are dimension resource ids, not pixels, and are resolved with
     * getDimensionPixelSize. With the defaults, both sides are fb_bar_size in pixels. The URL uses
     * the stored "id", or an empty segment when none is stored. Nothing is loaded for a null view.
     */
    fun loadProfilePicture(view: ImageView?, width: Int = R.dimen.fb_bar_size,
                           height: Int = R.dimen.fb_bar_size) {
        view?.let {
            val url = String.format(Locale.US,
                    "https://graph.facebook.com/%s/picture?width=%d&height=%d",
                    SecurePreferences(PreferenceKeys.getFacebook(), view.context).getString("id", ""),
                    view.resources.getDimensionPixelSize(width),
                    view.resources.getDimensionPixelSize(height))
            ImageLoader.getInstance(view.context).loadImage(url, view, ImageLoadCallback(view.context))
        }
    }

    /**
     * True until LoginResultCallback stores "id" through migrateEntry, and true again after logout
     * clears the prefs. It decides whether the sync task runs.
     */
    fun hasNoStoredId(context: Context): Boolean = !SecurePreferences(PreferenceKeys.getFacebook(), context).contains("id")

    fun login(activity: FragmentActivity, callback: FlowCallback) {
        login(activity, true, callback)
    }

    /**
     * There are three outcomes. An existing token gives onLoggedIn immediately with no network
     * call. No token and not interactive gives onFailed, then logout. No token and interactive
     * opens the login page, and the result arrives later through onActivityResult and
     * LoginResultCallback.
     */
    fun login(activity: FragmentActivity, interactive: Boolean, callback: FlowCallback) {
        if (AccessToken.getCurrentAccessToken() == null) {
            if (interactive) {
                try {
                    //Register the callback needed to fetch the result of the user action on the Facebook loggin page
                    LoginManager.getInstance().registerCallback(callbackManager, LoginResultCallback(activity, callback))
                    LoginManager.getInstance().logInWithReadPermissions(activity, readPermissions)
                } catch (e: Exception) {
                    // Any exception while registering the callback or starting the login is
                    // reported as onFailed, and logout then clears the stored state.
                    notifyFailedAndLogOut(activity, callback)
                }
            } else {
                notifyFailedAndLogOutSync(activity, callback)
            }
        } else {
            notifyLoggedIn(activity, callback)
        }
    }

    /**
     * Clears the stored Facebook prefs, including "id", so the next login syncs again. It then
     * ends the SDK session, clears the account upid and notifies listeners. A null context does
     * nothing at all, not even the SDK logout.
     */
    @Synchronized
    fun logout(context: Context?) {
        if (context != null) {
            val manager = AccountManager.getInstance(context)
            SecurePreferences(PreferenceKeys.getFacebook(), context).edit().clear().apply()
            LoginManager.getInstance().logOut()
            manager.clearUpid()

            for (listener in connectionListeners) {
                listener.onUserDisconnected(context)
            }
        }
    }

    /**
     * Must be called from the host activity's onActivityResult. callbackManager dispatches the
     * result to the LoginResultCallback registered in login.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        callbackManager?.onActivityResult(requestCode, resultCode, data)
    }

    @Synchronized
    private fun notifyConnected(context: Context) {
        for (listener in connectionListeners) {
            listener.onUserConnected(context)
        }
    }

    @Synchronized
    private fun notifyCancelled(context: Context, listener: FacebookFlowListener?) {
        listener?.onCancelled(context)
    }

    @Synchronized
    private fun notifySharingCompleted(context: Context, listener: FacebookFlowListener?) {
        listener?.onSharingCompleted(context)
    }

    /**
     * Same steps as notifyFailedAndLogOutSync but without taking the lock for the listener call;
     * logout still takes it itself.
     */
    private fun notifyFailedAndLogOut(context: Context, listener: FacebookFlowListener?) {
        listener?.onFailed(context)
        logout(context)
    }

    @Synchronized
    private fun notifyFailedAndLogOutSync(context: Context, listener: FacebookFlowListener?) {
        listener?.onFailed(context)
        logout(context)
    }

    @Synchronized
    private fun notifyLoggedIn(context: Context, listener: FacebookFlowListener?) {
        listener?.onLoggedIn(context)
    }

    @JvmStatic
    @Synchronized
    fun addConnectionListener(context: Context, listener: ConnectionListener) {
        connectionListeners.add(listener)

        // Read once, so the branch uses a single snapshot of the token state.
        val isLoggedIn = isLoggedIn

        if (isLoggedIn) {
            listener.onUserConnected(context)
        } else if (!isLoggedIn) {
            listener.onUserNotConnected(context)
        }
    }

    @Synchronized
    fun removeConnectionListener(listener: ConnectionListener) {
        connectionListeners.remove(listener)
    }

    /**
     * Fetches the user's profile, music likes and friends off the UI thread, since the
     * Graph requests are executed synchronously.
     */
    private class FacebookSyncTask : AsyncTask<Context, Void, Context>() {

        /**
         * Returns the context it was given, or null when none was passed. The fetches run only if
         * a token exists when the task runs, in the order profile, likes, friends, and each blocks
         * on executeAndWait.
         */
        override fun doInBackground(vararg contexts: Context?): Context? {
            val context: Context? = if (contexts.isNotEmpty()) contexts[0] else null
            if (context != null && isLoggedIn) {
                FacebookHelper.fetchUserProfile(context)
                FacebookHelper.fetchMusicLikes(context)
                FacebookHelper.fetchFriends(context)
            }
            return context
        }
    }

    /**
     * Makes a blocking "me" request for id, name, email, gender and age range, then forwards one
     * bundle to analytics. Each field group has its own try, so a missing key only leaves that
     * group out of the bundle. A Graph error forwards nothing. A current token is required for
     * token.token.
     */
    private fun fetchUserProfile(context: Context) {
        val token = AccessToken.getCurrentAccessToken()

        val params = bundleOf("fields" to "id,name,email,gender,age_range",
                "access_token" to token.token)

        val request = newGraphRequest(params, "me")
        val response = request.executeAndWait()

        if (response.error == null) {
            val jsonObject = response.jsonObject
            val bundle = Bundle()
            try {
                val secured = SecurePreferences(PreferenceKeys.getFacebook(), context)
                try {
                    val userFacebookId = jsonObject.getString("id")
                    bundle.putString("user_facebook_id", userFacebookId)
                    GOAnalyticsManager.from(context).trackScreen(String.format(Locale.US, "fb_%s", userFacebookId))
                } catch (e: JSONException) {
                }
                try {
                    val ageRange = jsonObject.getJSONObject("age_range")
                    // A missing bound becomes an empty string. For example, age_range {"min":21}
                    // gives rangeMin "21" and rangeMax "", and both then go through toSafeString
                    // into the "%s-%s" value.
                    val rangeMin = if (ageRange == null || !ageRange.has("min")) "" else ageRange.optInt("min")
                            .toString()
                    val rangeMax = if (ageRange == null || !ageRange.has("max")) "" else ageRange.optInt("max")
                            .toString()
                    val value = String.format(Locale.US, "%s-%s", GOAnalyticsManager.toSafeString(rangeMin),
                            GOAnalyticsManager.toSafeString(rangeMax))
                    secured.migrateEntry("user_age_range", value)
                    bundle.putString("user_age_range", value)
                } catch (e: JSONException) {
                }
                try {
                    // optString gives a default instead of throwing when gender is absent, so this
                    // group is still stored and forwarded.
                    val gender = jsonObject.optString("gender")
                    secured.migrateEntry("user_gender", gender)
                    bundle.putString("user_gender", gender)
                } catch (e: JSONException) {
                }

                try {
                    bundle.putString("user_email", jsonObject.getString("email"))
                    bundle.putString("user_name", jsonObject.getString("name"))
                } catch (e: JSONException) {
                }

            } catch (e: JSONException) {
            }

            GOAnalyticsManager.from(context).forwardBundle(bundle, MetricsProvider.ProviderType.SEGMENT)
        }

    }

    /**
     * Pages through /me/friends, 1000 per page, and collects the raw entries in fetchedFriends. It
     * stops when there is no next page, on a Graph error or on a JSON error. Entries merged before
     * the stop are still reported.
     */
    private fun fetchFriends(context: Context) {
        val params = bundleOf("limit" to 1000, "fields" to "id")

        var request: GraphRequest? = newGraphRequest(params, "/me/friends")
        val fetchedFriends = JSONArray()

        do {
            val response = request?.executeAndWait()

            if (response?.error == null) {
                //Merge result
                try {
                    val data = response?.jsonObject?.getJSONArray("data")

                    if (data != null) {
                        for (i in 0 until data.length()) {
                            fetchedFriends.put(data[i])
                        }
                    }

                    // Null when there is no next page, which ends the loop.
                    request = response?.getRequestForPagedResults(GraphResponse.PagingDirection.NEXT)
                } catch (e: JSONException) {
                    break
                }
            } else {
                break
            }
        } while (request != null)

        try {
            val friendIds = ArrayList<String>()
            // An entry without "id" throws and ends the loop, so no friends are tracked at all in
            // that case.
            for (i in 0 until fetchedFriends.length()) {
                friendIds.add(fetchedFriends.getJSONObject(i).getString("id"))
            }
            GOAnalyticsManager.from(context).trackWithParams(friendIds, 10, "user_friends_list%d", "user_friends_number")
        } catch (e: JSONException) {
        }

    }

    /**
     * Reads a single page of up to 1000 likes. It keeps entries whose category equals
     * "Musician/band", ignoring case, as "id:name". For example,
     * {"id":"5","name":"X","category":"musician/band"} becomes "5:X". A malformed entry stops the
     * loop, but the matches found before it are still tracked.
     */
    private fun fetchMusicLikes(context: Context) {
        val params = bundleOf("limit" to 1000, "fields" to "id,name,category")

        val request = newGraphRequest(params, "/me/music")
        val response = request.executeAndWait()

        if (response.error == null) {
            val jsonString = response.jsonObject.toString()
            val musicLikes = ArrayList<String>()
            try {
                val likesArray = JSONObject(jsonString).getJSONArray("data")
                for (i in 0 until likesArray.length()) {
                    val like = likesArray.getJSONObject(i)
                    if ("Musician/band".equals(like.optString("category"), ignoreCase = true)) {
                        musicLikes.add(like.getString("id") + ":" + like.getString("name"))
                    }
                }
            } catch (e: Exception) {
            }

            GOAnalyticsManager.from(context).trackWithParams(musicLikes, 20, "user_bands_likes%d", "user_bands_number")
        }
    }


    /**
     * Every request uses the current token, GET and Graph API "v5.0". It has no callback because
     * callers run it with executeAndWait.
     */
    private fun newGraphRequest(bundle: Bundle, path: String): GraphRequest =
            GraphRequest(AccessToken.getCurrentAccessToken(), path, bundle, HttpMethod.GET, null, "v5.0")

    /**
     * The facebook Callback for the loggin in process
     */
    private class LoginResultCallback(private val context: Context,
                              private val callback: FlowCallback?) : FacebookCallback<LoginResult> {

        // A sharing-only login just reports completion. A full login tracks the login event, tells
        // the caller, starts the first-time sync, optionally starts the favorites sync service,
        // and finally notifies connection listeners.
        override fun onSuccess(loginResult: LoginResult) {
            callback?.let {
                if (it.favSharingOnly) {
                    it.favSharingOnly = false
                    FacebookHelper.notifySharingCompleted(context, it)
                } else {
                    val metricsManager = GOAnalyticsManager.from(context)
                    metricsManager.trackEvent(MetricEvent.AuthenticationEvents.trackLogin(MetricEvent.AuthenticationEvents.AuthenticatorProvider.FACEBOOK.authenticatorName))
                    FacebookHelper.notifyLoggedIn(context, it)

                    if (FacebookHelper.hasNoStoredId(context)) {
                        // The SDK's userId is stored before the task starts, so another login
                        // before logout skips the sync.
                        SecurePreferences(PreferenceKeys.getFacebook(), context).migrateEntry("id", AccessToken.getCurrentAccessToken().userId)
                        FacebookHelper.syncTask = FacebookSyncTask()
                        FacebookHelper.syncTask?.apply {
                            execute(context)
                        }
                    }

                    // The service starts only when the "feature_fav_sync" config flag is on.
                    // statusReceiver is attached only if one has been set.
                    if (ConfigManager.getInstance(context).getBoolean("feature_fav_sync")) {
                        //Launch Sync Service
                        val intent = Intent(context, FavoritesSyncService::class.java)
                        if (FacebookHelper.statusReceiver != null) {
                            intent.putExtra("com.allevan.android.goevent.util.GCSyncService.STATUS_RECEIVER", FacebookHelper.statusReceiver)
                        }
                        context.startService(intent)
                    }

                    FacebookHelper.notifyConnected(context)
                }
            }
        }

        // A cancel is reported as onCancelled whatever the login state, and never logs out.
        override fun onCancel() {
            callback?.let {
                if (it.favSharingOnly) {
                    it.favSharingOnly = false
                }
                if (FacebookHelper.isLoggedIn) {
                    FacebookHelper.notifyCancelled(context, it)
                } else if (!FacebookHelper.isLoggedIn) {
                    FacebookHelper.notifyCancelled(context, it)
                }
            }
        }

        // If a token exists, the error is reported as cancelled and the session is kept. Without a
        // token it is reported as failed, and logout clears the stored state.
        override fun onError(exception: FacebookException) {
            callback?.let {
                if (FacebookHelper.isLoggedIn) {
                    FacebookHelper.notifyCancelled(context, it)
                } else if (!FacebookHelper.isLoggedIn) {
                    FacebookHelper.notifyFailedAndLogOut(context, it)
                }
            }
        }
    }
}
