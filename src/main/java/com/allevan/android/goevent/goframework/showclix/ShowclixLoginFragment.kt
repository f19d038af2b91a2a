/*
 * Provides the Showclix version of the shared login screen, supplying its colours, texts, logo and
 * screen metric to the LoginFragment base. login sends the email and password as a GET request on
 * the IO dispatcher, parses the JSON reply into ShowclixAuthenticationResult and reports the
 * outcome to the handler it is given. resultHandler routes that outcome to onLoginSuccess or
 * onLoginFailure. On success the account data and validation token go into SecurePreferences, then
 * the fragment either opens the "feature_after_login" deep link or finishes the activity before
 * handing over to the base class.
 */
package com.allevan.android.goevent.goframework.showclix

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.util.Log
import com.google.gson.Gson
import com.allevan.android.goevent.goframework.authentication.provider.AuthenticationTokenBag
import com.allevan.android.goevent.goframework.binding.PreferenceKeys
import com.allevan.android.goevent.goframework.codec.SecurePreferences
import com.allevan.android.goevent.goframework.manager.ImageLoader as GOImageManager
import com.allevan.android.goevent.goframework.metrics.MetricEvent
import com.allevan.android.goevent.goframework.showclix.api.ShowclixAuthenticationResult
import com.allevan.android.goevent.goframework.showclix.api.endpoint.ShowclixAuthenticationEndpoint
import com.allevan.android.goevent.modules.login.LoginBase
import com.allevan.android.goevent.modules.login.LoginFragment
import app.artists.DeepLinkRouter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

class ShowclixLoginFragment : LoginFragment() {

    override val loginButtonColor: Int
        get() = getColorManager().getColorValue("showclix_button")

    override val loginButtonText: String
        get() = getTextManager().getString(800013)

    override val emailHint: String
        get() = getTextManager().getString(800011)

    override val helpText: String
        get() = getTextManager().getString(800014)

    override val passwordHint: String
        get() = getTextManager().getString(800012)

    /**
     * A Result is either a success or a failure, so exactly one branch runs; getOrThrow cannot
     * throw in the success branch.
     */
    override val resultHandler: ((Result<LoginBase>) -> Unit)
        get() = { if (it.isSuccess) onLoginSuccess(it.getOrThrow()) else if (it.isFailure) onLoginFailure() }

    override val serviceDescription: String
        get() = getTextManager().getString(800010)

    override val serviceImage: Drawable?
        get() = GOImageManager.from(context).getCachedDrawable("showclix_logo_login")

    override fun getBackgroundColor(): Int = getColorManager().getColorValue("showclix_background")

    override fun getViewMetric(): MetricEvent = MetricEvent.ShowclixEvents.trackScreenView()

    /**
     * The local work happens only when the result is a ShowclixAuthenticationResult with non-null
     * data and the fragment still has a context; otherwise only the base implementation below
     * runs.
     */
    override fun onLoginSuccess(loginResult: LoginBase) {
        (loginResult as? ShowclixAuthenticationResult)?.data?.let { data ->
            context?.let { context ->
                SecurePreferences("goevent", context).let {
                    // The whole Data object is serialized back to JSON and handed to migrateEntry
                    // under the Showclix account-info key.
                    it.migrateEntry(PreferenceKeys.getShowclixAccountInfo(), Gson().toJson(data))
                    // The token is stored only when both attributes and validationToken are
                    // present, using the same SecurePreferences instance that was just written.
                    data.attributes?.validationToken?.let { token ->
                        AuthenticationTokenBag.depositToken(token, AuthenticationTokenBag.TokenProviderKey.Showclix, it)
                    }
                }

                // Any deep link passed in "feature_after_login" is resolved to a fragment class
                // and opened here. Route arguments default to Bundle.EMPTY when the router gives
                // none.
                if (arguments?.containsKey("feature_after_login") == true) {
                    val deeplink = arguments?.getString("feature_after_login")
                    val fragmentIntent = DeepLinkRouter.resolveDestination(context, deeplink)
                    replaceFragment(fragmentIntent.fragmentClass, fragmentIntent.arguments ?: Bundle.EMPTY)
                } else {
                    // With no follow-up destination, the host activity is closed.
                    activity?.finish()
                }
            }
        }

        // This runs after storage and navigation, and it runs even when the cast or the data check
        // skipped them.
        super.onLoginSuccess(loginResult)
    }

    /**
     * The request is built on the calling thread, but the call and every handler invocation run
     * inside withContext(Dispatchers.IO). Callers must switch threads themselves before touching
     * views.
     */
    override fun login(email: String, password: String, handler: (Result<LoginBase>) -> Unit) {
        val okRequest = ShowclixAuthenticationEndpoint(email, password).buildGetRequest()
        launch {
            withContext(Dispatchers.IO) {
                try {
                    // Three different cases become the same generic error: a null body, a body
                    // Gson parses to null (for example an empty string), and a parsed result whose
                    // data is null.
                    OkHttpClient().newCall(okRequest).execute().body?.string()?.let {
                        Gson().fromJson(it, ShowclixAuthenticationResult::class.java)?.let { authenticationResult ->
                            if (authenticationResult.data != null) {
                                handler(Result.success(authenticationResult))
                            } else {
                                handler(Result.failure(Exception("ShowclixAuthenticator: Authentication error")))
                            }
                        } ?: run {
                            handler(Result.failure(Exception("ShowclixAuthenticator: Authentication error")))
                        }
                    } ?: run {
                        handler(Result.failure(Exception("ShowclixAuthenticator: Authentication error")))
                    }
                } catch (e: Exception) {
                    // Both branches pass the original exception to the handler. Only the log text
                    // differs: timeouts, unknown hosts and refused connections are logged as
                    // connection errors.
                    when (e) {
                        is SocketTimeoutException, is UnknownHostException, is ConnectException -> {
                            handler(Result.failure(e))
                            Log.d(this@ShowclixLoginFragment.javaClass.simpleName, "Connection error, ${e.localizedMessage}")
                        }
                        else -> {
                            handler(Result.failure(e))
                            Log.d(this@ShowclixLoginFragment.javaClass.simpleName, "Caught error, ${e.localizedMessage}")
                        }
                    }
                }
            }
        }.start()
    }

    companion object
}
