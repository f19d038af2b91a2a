/*
 * Signs users in and out of the "showclix" service and exposes the signed-in account to the rest
 * of the app. Login starts ShowclixLoginFragment through a deep-link intent. When the service
 * reports success, the listeners are notified, a login event is tracked and tickets are refreshed.
 * The user id, token and display name are read back from account JSON in preferences, parsed with
 * Gson on every call. Logout blanks the stored token and account info, withdraws the token and
 * then notifies the listeners, so later reads return null or the fallback name.
 */
package com.allevan.android.goevent.goframework.authentication.provider

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import androidx.fragment.app.FragmentActivity
import app.artists.DeepLinkRouter
import com.google.gson.Gson
import com.allevan.android.goevent.goframework.binding.PreferenceKeys
import com.allevan.android.goevent.goframework.manager.GOAnalyticsManager
import com.allevan.android.goevent.goframework.manager.ImageLoader
import com.allevan.android.goevent.goframework.manager.TextManager
import com.allevan.android.goevent.goframework.metrics.MetricEvent.AuthenticationEvents
import com.allevan.android.goevent.goframework.showclix.ShowclixAccountView
import com.allevan.android.goevent.goframework.showclix.ShowclixLoginFragment
import com.allevan.android.goevent.goframework.showclix.api.ShowclixAuthenticationResult
import com.allevan.android.goevent.goframework.tickets.TicketProviderHolder
import com.allevan.android.goevent.modules.login.AccountView
import com.allevan.android.goevent.modules.login.LoginFragment
import java.util.Locale

class ShowclixAuthenticationProvider : AuthenticationProviderInterface(), LoginFragment.LoginListener {
    override fun userName(context: Context): String {
        val userData = userData(context)

        // Uses the part of the email before the first "@", so "a@b" gives "a". An email without
        // "@" is returned whole, and a missing account gives "User".
        return userData?.attributes?.email?.split("@")?.get(0) ?: "User"
    }

    override fun userId(context: Context): String? = userData(context)?.id

    override fun token(context: Context): String? = userData(context)?.attributes?.validationToken

    /**
     * Returns the validation token itself, not the account JSON.
     */
    override fun userJsonFormat(context: Context): String? = token(context)

    override fun preferenceTitle(context: Context): String {
        val textManager = TextManager.getInstance(context)
        // 104902 is the settings_logout format string
        return String.format(
            Locale.US,
            textManager.getText(104902),
            textManager.getText(800001)
        )
    }

    override fun preferenceIcon(context: Context): Drawable =
        ImageLoader.getInstance(context).getCachedDrawable("icon_showclix_colored")

    override fun onServiceLoginSuccess(context: Context) {
        GOAnalyticsManager.from(context).trackEvent(AuthenticationEvents.trackLogin(type))

        // Listeners are notified before tickets are refreshed.
        for (listener in loginListenerList) {
            listener.onServiceConnected()
        }

        TicketProviderHolder.refreshTickets(context)
    }

    override fun onServiceLoginFailure() {
    }

    @SuppressLint("CommitTransaction")
    override fun login(fragmentActivity: FragmentActivity) {
        // Login completes through onServiceLoginSuccess, not inside this method.
        fragmentActivity.startActivity(DeepLinkRouter.createIntent(fragmentActivity, ShowclixLoginFragment::class.java))
    }

    override fun logout(context: Context) {
        val preferences = prefs(context)

        // Reset token
        preferences.putString(PreferenceKeys.getShowclix(), "")

        // Reset userData
        preferences.putString(PreferenceKeys.getShowclixAccountInfo(), "")

        AuthenticationTokenBag.withdrawToken(AuthenticationTokenBag.TokenProviderKey.Showclix, prefs(context))

        for (listener in loginListenerList) {
            listener.onServiceDisconnected()
        }

        GOAnalyticsManager.from(context).trackEvent(AuthenticationEvents.trackLogout(type))
    }

    override fun createAccountView(fragmentActivity: FragmentActivity): AccountView {
        val accountView = ShowclixAccountView(fragmentActivity)

        if (isConnected(fragmentActivity)) {
            accountView.setState(AccountView.LoginState.LOGGED_IN)
        } else {
            accountView.setState(AccountView.LoginState.LOGGED_OUT)
        }

        return accountView
    }

    /**
     * Delegates to the companion so the type can be read without an instance.
     */
    override val type: String get() = Companion.type

    //region Private methods
    private fun userData(context: Context): ShowclixAuthenticationResult.Data? {
        val gson = Gson()

        // Parses the stored JSON again on every call, with no caching between calls.
        return gson.fromJson(
            prefs(context).getString(PreferenceKeys.getShowclixAccountInfo(), ""),
            ShowclixAuthenticationResult.Data::class.java
        )
    }
    //endregion

    companion object {
        val type: String
            get() = "showclix"
    }
}
