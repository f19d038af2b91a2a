/*
 * Facebook provider that reads the token and user id from the SDK's current AccessToken, shows the
 * Facebook onboarding step to log in and delegates logout to FacebookHelper. It listens to
 * FacebookHelper connection events and tracks login and logout analytics. On connect it fetches
 * the Graph "me" profile, and only that request's success notifies the OnLogin listeners as
 * connected. Disconnects notify the listeners at once. The connection listener is added and
 * removed through registerFacebookUserListener and unregisterFacebookUserListener.
 */
package com.allevan.android.goevent.goframework.authentication.provider

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import androidx.fragment.app.FragmentActivity
import com.facebook.AccessToken
import com.facebook.AccessTokenTracker
import com.facebook.FacebookException
import com.facebook.internal.Utility
import com.allevan.android.goevent.goframework.facebook.FacebookAccountView
import com.allevan.android.goevent.goframework.facebook.FacebookHelper
import com.allevan.android.goevent.goframework.manager.GOAnalyticsManager
import com.allevan.android.goevent.goframework.manager.ImageLoader as GOImageManager
import com.allevan.android.goevent.goframework.manager.TextManager
import com.allevan.android.goevent.goframework.metrics.MetricEvent.AuthenticationEvents
import com.allevan.android.goevent.modules.base.onboarding.fragment.FacebookOnboardingStepFragment
import com.allevan.android.goevent.modules.base.onboarding.fragment.OnboardingStepFragment
import com.allevan.android.goevent.modules.login.AccountView
import java.util.Locale
import org.json.JSONObject

class FacebookAuthenticationProvider : AuthenticationProviderInterface(), Utility.GraphMeRequestWithCacheCallback, FacebookHelper.ConnectionListener {

	override val type: String
		get() = FacebookAuthenticationProvider.getType()

	override fun token(context: Context): String?
	{
		// Null when no user is logged in, which makes isConnected false.
		val token = AccessToken.getCurrentAccessToken()
		return token?.token
	}

	override fun userId(context: Context): String?
	{
		val accessToken = AccessToken.getCurrentAccessToken()
		return accessToken?.userId
	}

	override fun userName(context: Context): String
	{
		// Always empty; no name is read from Facebook.
		return ""
	}

	override fun userJsonFormat(context: Context): String?
	{
		val token = AccessToken.getCurrentAccessToken()
		// The JSON is assembled by string concatenation without escaping, then Base64-encoded.
		// user_id comes from the token read here, and access_token comes from token().
		return this.computeUserBase64JSON("{\"user_id\":\"" + token.userId + "\",\"access_token\":\"" + this.token(context) + "\",\"app_id\":\"YOUR_FACEBOOK_APP_ID\"}")
	}

	override fun preferenceTitle(context: Context): String
	{
		val textManager = TextManager.getInstance(context)
		// One text entry serves as the format and another as its argument, formatted with the US
		// locale.
		return String.format(Locale.US, textManager.getString(104902), textManager.getString(132))
	}

	override fun preferenceIcon(context: Context): Drawable
	{
		return GOImageManager.from(context).getCachedDrawable("design_icon_facebook")
	}

	override fun createAccountView(activity: FragmentActivity): AccountView
	{
		val accountView = FacebookAccountView(activity)

		// The initial state mirrors the connection when the view is created. Later changes reach
		// the view through OnLogin, because accountView adds it to the listener list.
		val isConnected = isConnected(activity)
		if (isConnected)
		{
			accountView.setState(AccountView.LoginState.LOGGED_IN)
		}
		else if (!isConnected)
		{
			accountView.setState(AccountView.LoginState.LOGGED_OUT)
		}
		return accountView
	}

	@SuppressLint("CommitTransaction")
	override fun login(activity: FragmentActivity)
	{
		// show receives the transaction begun here, and the lint check for an uncommitted
		// transaction is suppressed.
		val dialog: OnboardingStepFragment = FacebookOnboardingStepFragment()
		val transaction = activity.supportFragmentManager.beginTransaction()
		dialog.show(transaction, FacebookOnboardingStepFragment.fragmentTag())
	}

	override fun logout(context: Context)
	{
		FacebookHelper.logout(context)
	}


	/**
	 * Result of the Graph "me" request. The user info is ignored; only the connected notification
	 * is sent.
	 */
	override fun onSuccess(userInfo: JSONObject?)
	{
		for (listener in loginListenerList)
		{
			listener.onServiceConnected()
		}
	}

	/**
	 * Failures are dropped, so listeners get no callback when the profile request fails.
	 */
	override fun onFailure(error: FacebookException?) {}




	/**
	 * For each new non-null token the profile is requested again, which ends in onSuccess or
	 * onFailure. A token becoming null triggers nothing here.
	 */
	val  accessTokenTracker : AccessTokenTracker = object : AccessTokenTracker() {
		override fun onCurrentAccessTokenChanged(oldAccessToken: AccessToken?,
												 currentAccessToken: AccessToken?) {
			if (currentAccessToken != null){
				Utility.getGraphMeRequestWithCacheAsync(currentAccessToken.token, this@FacebookAuthenticationProvider)
			}
		}
	}


	fun registerFacebookUserListener(context: Context)
	{
		FacebookHelper.addConnectionListener(context, this)
	}

	/**
	 * The context is unused; removal goes by this instance.
	 */
	fun unregisterFacebookUserListener(context: Context)
	{
		FacebookHelper.removeConnectionListener(this)
	}

	// ------------------------------------------------------------------
	// Analytics
	// ------------------------------------------------------------------

	override fun onUserConnected(context: Context)
	{
		// Login is tracked with the "facebook-mobile" type before the profile is requested.
		GOAnalyticsManager.from(context).trackEvent(AuthenticationEvents.trackLogin(type))

		val accessToken = AccessToken.getCurrentAccessToken()

		// Expects a current token when the user connects. The async request reports back to
		// onSuccess or onFailure.
		Utility.getGraphMeRequestWithCacheAsync(accessToken.token, this);

	}

	override fun onUserDisconnected(context: Context)
	{
		// Listeners are told of the disconnect first, then the logout event is tracked.
		onUserNotConnected(context)

		GOAnalyticsManager.from(context).trackEvent(AuthenticationEvents.trackLogout(type))
	}

	override fun onUserNotConnected(context: Context)
	{
		for (listener in loginListenerList)
		{
			listener.onServiceDisconnected()
		}
	}

	companion object
	{
		fun getType(): String
		{
			return "facebook-mobile"
		}
	}
}
