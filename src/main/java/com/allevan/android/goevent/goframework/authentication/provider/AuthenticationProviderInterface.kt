/*
 * Base class for login providers. Subclasses supply the token, user data, settings title and icon,
 * account view, and login and logout. From these, the base builds settings preferences and account
 * views and keeps the OnLogin listeners that subclasses notify when the login state changes. A
 * provider counts as connected exactly when its token is non-null and non-empty. User JSON is
 * cached in SecurePreferences and built through userJsonFormat only when nothing is stored.
 */
package com.allevan.android.goevent.goframework.authentication.provider

import android.content.Context
import android.content.DialogInterface
import android.graphics.drawable.Drawable
import android.util.Base64
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import androidx.preference.Preference
import com.allevan.android.goevent.goframework.manager.TextManager
import com.allevan.android.goevent.goframework.codec.SecurePreferences
import com.allevan.android.goevent.modules.login.AccountView
import java.io.UnsupportedEncodingException
import java.nio.charset.Charset

abstract class AuthenticationProviderInterface
{
    // Login state callbacks fired by subclasses; the settings listeners and account views
    // registered below implement it.
    interface OnLogin
    {
        fun onServiceConnected()

        fun onServiceDisconnected()
    }

    abstract val type: String

    // Last view made by accountView, reused while it has no parent.
    private var mAccountView: AccountView? = null
    // Entries are appended without a duplicate check, so a listener added twice is held, and
    // notified, twice.
    protected var loginListenerList: MutableList<OnLogin> = ArrayList()

    // The listener is registered whether or not the user is connected. The preference is returned
    // configured with icon, title and a logout confirmation dialog only when connected; otherwise
    // the method returns null.
    fun accountPreference(pref: Preference, settingsFragment: OnLogin): Preference?
    {
        loginListenerList.add(settingsFragment)

        val context: Context = pref.context

        if (this.isConnected(context))
        {
            pref.setIcon(this.preferenceIcon(context))
            pref.setTitle(this.preferenceTitle(context))

            pref.setOnPreferenceClickListener(object : Preference.OnPreferenceClickListener {
                override fun onPreferenceClick(preference: Preference): Boolean {
                    val builder = AlertDialog.Builder(context)
                    val textManager = TextManager.getInstance(context)
                    // Dialog title, message and button labels come from TextManager by numeric id.
                    builder.setTitle(textManager.getString(800030))
                    builder.setMessage(textManager.getString(800031))
                    builder.setPositiveButton(textManager.getString(800032), object : DialogInterface.OnClickListener {
                        override fun onClick(dialog: DialogInterface, which: Int) {
                            // The preference is hidden before logout runs. The negative button has
                            // no listener and only dismisses the dialog.
                            pref.isVisible = false
                            logout(context)
                        }
                    })

                    builder.setNegativeButton(textManager.getString(800033), null)
                    builder.show()
                    return true
                }
            })

            return pref
        }
        else
        {
            return null
        }
    }

    fun accountView(activity: FragmentActivity): AccountView
    {
        var mAccountView = mAccountView
        // A new view is made when none exists or the cached one already has a parent, because a
        // View cannot be added to a second parent. The old view is removed from the listeners so
        // it stops receiving login callbacks.
        if (mAccountView == null || mAccountView.parent != null)
        {
            mAccountView?.let { loginListenerList.remove(it) }
            mAccountView = createAccountView(activity)
            this.mAccountView = mAccountView

            loginListenerList.add(mAccountView)

            mAccountView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    // A tap starts login only while disconnected; taps on a connected view do
                    // nothing.
                    if (!isConnected(activity)) {
                        login(activity)
                    }
                }
            })
        }

        return mAccountView
    }

    // Returns the Base64 of the UTF-8 bytes. Base64.DEFAULT wraps lines, so the result carries
    // newlines, including a trailing one.
    protected fun computeUserBase64JSON(formattedUserJson: String): String?
    {
        return try {
            val encoding = Charset.forName("UTF-8")
            Base64.encodeToString(formattedUserJson.toByteArray(encoding), Base64.DEFAULT)
        } catch (e: UnsupportedEncodingException) {
            null
        }
    }

    fun isConnected(context: Context): Boolean
    {
        val token = this.token(context)
        // A null token and an empty token both count as disconnected.
        return !(token == null || token.isEmpty())
    }

    protected fun prefs(context: Context): SecurePreferences
    {
        // Each call builds a new SecurePreferences for the name "goevent"; userJson calls this
        // twice.
        return SecurePreferences("goevent", context)
    }

    fun removeServiceLoginListener(listener: OnLogin)
    {
        loginListenerList.remove(listener)
    }

    abstract fun token(context: Context): String?

    abstract fun userId(context: Context): String?

    abstract fun userName(context: Context): String

    fun userJson(context: Context): String?
    {
        // A value stored under "user_json" always wins. A token that changes later is not picked
        // up here while that value exists.
        var result = prefs(context).getString(PREFS_KEY_JSON, null)

        if (result == null)
        {
            result = userJsonFormat(context)
            // The freshly built value, which may be null, is passed with the same key to the
            // store's a method; it is returned whatever a does.
            prefs(context).a(PREFS_KEY_JSON, result)
        }
        return result
    }

    protected abstract fun userJsonFormat(context: Context): String?

    // ------------------------------------------------------------------
    // UI
    // ------------------------------------------------------------------

    abstract fun preferenceTitle(context: Context): String

    abstract fun preferenceIcon(context: Context): Drawable

    // ------------------------------------------------------------------
    // Account View
    // ------------------------------------------------------------------

    protected abstract fun createAccountView(activity: FragmentActivity): AccountView

    // ------------------------------------------------------------------
    // Login
    // ------------------------------------------------------------------

    abstract fun login(activity: FragmentActivity)

    abstract fun logout(context: Context)

    companion object
    {
        private const val PREFS_KEY_JSON = "user_json"

        // Type id of the base class itself, separate from the abstract type property that
        // instances report.
        fun getType(): String
        {
            return "abstract-provider"
        }
    }
}
