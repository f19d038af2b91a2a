/*
 * Provider used when there is no login. The token is always null, so isConnected is false and
 * accountPreference returns null. User data is null or empty, and login and logout do nothing.
 */
package com.allevan.android.goevent.goframework.authentication.provider

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import androidx.fragment.app.FragmentActivity
import com.allevan.android.goevent.modules.login.AccountView

class NoneAuthenticationProvider : AuthenticationProviderInterface() {
	override val type: String
		get() = "none"

	override fun token(context: Context): String?
	{
		return null
	}

	override fun userId(context: Context): String?
	{
		return null
	}

	override fun userName(context: Context): String
	{
		return ""
	}

	override fun userJsonFormat(context: Context): String?
	{
		return null
	}

	override fun preferenceTitle(context: Context): String
	{
		return ""
	}

	override fun preferenceIcon(context: Context): Drawable
	{
		// A transparent drawable meets the non-null return type without showing anything.
		return ColorDrawable(Color.TRANSPARENT)
	}

	override fun createAccountView(activity: FragmentActivity): AccountView
	{
		// The view is built on the application context rather than on the activity.
		return EmptyAccountView(activity.applicationContext)
	}

	override fun login(activity: FragmentActivity)
	{
	}

	override fun logout(context: Context)
	{
	}

}
