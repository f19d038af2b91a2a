package com.allevan.android.goevent.goframework.firebase.messaging

import android.content.Context
import com.google.firebase.iid.FirebaseInstanceId
import com.allevan.android.goevent.goframework.binding.PreferenceKeys
import com.allevan.android.goevent.goframework.codec.SecurePreferences
import com.allevan.android.goevent.goframework.manager.LocaleManager

/** Push registration of this device (Firebase token) with the alerts server, per language. */
object PushRegistrar {

    private fun prefs(context: Context) = SecurePreferences(PreferenceKeys.getGcmKey(), context)

    /** The secondary Firebase app has nothing to set up without the messaging SDK. */
    @JvmStatic
    fun initSecondaryFirebase(context: Context) {}

    /** Forgets the stored registration and registers again for the current language when notifications are on. */
    @JvmStatic
    fun resetRegistration(context: Context) {
        prefs(context).edit().remove(PreferenceKeys.getRegistrationId()).remove(PreferenceKeys.getRegistrationLang()).apply()
        val token = FirebaseInstanceId.getInstance().token
        if (!token.isNullOrEmpty() && SecurePreferences("goevent", context).getBoolean(PreferenceKeys.getNotification(), true)) {
            context.startService(GOMessagingRegistrationService.registerIntent(context, token))
        }
    }

    @JvmStatic
    fun hasRegistrationId(context: Context, languageIndex: Int): Boolean {
        val prefs = prefs(context)
        return !prefs.getString(PreferenceKeys.getRegistrationId(), null).isNullOrEmpty() &&
                prefs.getInt(PreferenceKeys.getRegistrationLang(), -1) == languageIndex
    }

    internal fun store(context: Context, token: String?) {
        val editor = prefs(context).edit()
        if (token == null) {
            editor.remove(PreferenceKeys.getRegistrationId()).putInt(PreferenceKeys.getState(), 0)
        } else {
            editor.putString(PreferenceKeys.getRegistrationId(), token)
                .putInt(PreferenceKeys.getRegistrationLang(), LocaleManager.getInstance(context).currentIndex)
                .putInt(PreferenceKeys.getState(), 2)
        }
        editor.apply()
    }
}
