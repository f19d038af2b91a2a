package com.allevan.android.goevent.goframework.firebase.messaging

import android.content.Context
import android.content.Intent
import android.util.Log
import com.allevan.android.goevent.gcframework.util.GCSyncService
import com.allevan.android.goevent.goframework.binding.ApiUrls
import com.allevan.android.goevent.goframework.binding.PreferenceKeys
import com.allevan.android.goevent.goframework.codec.SecurePreferences
import com.allevan.android.goevent.goframework.manager.LocaleManager
import okhttp3.FormBody
import okhttp3.Request

/** Registers (or unregisters) the device's push token with the alerts server (register.php / unregister.php). */
class GOMessagingRegistrationService : GCSyncService("GOMessagingRegistrationService") {

    override fun onHandleIntent(intent: Intent?) {
        val token = intent?.getStringExtra(EXTRA_TOKEN)
        val stored = SecurePreferences(PreferenceKeys.getGcmKey(), this).getString(PreferenceKeys.getRegistrationId(), null)
        val regId = token ?: stored ?: return
        val body = FormBody.Builder()
            .add("regId", regId)
            .add("lang", LocaleManager.getInstance(this).currentIndex.toString())
            .add("userId", SecurePreferences("goevent", this).getString(PreferenceKeys.getGcUserId(), "") ?: "")
            .build()
        val url = if (token != null) ApiUrls.registerUrl else ApiUrls.unregisterUrl
        try {
            httpclient.newCall(Request.Builder().url(url).post(body).build()).execute().use {
                if (it.isSuccessful) PushRegistrar.store(this, token)
            }
        } catch (e: Exception) {
            Log.w("GOMessagingRegistration", "registration failed: ${e.message}")
        }
    }

    companion object {
        private const val EXTRA_TOKEN = "com.allevan.android.goevent.extra.REGISTRATION_TOKEN"

        @JvmStatic
        fun registerIntent(context: Context, token: String): Intent =
            Intent(context, GOMessagingRegistrationService::class.java).putExtra(EXTRA_TOKEN, token)

        @JvmStatic
        fun unregisterIntent(context: Context): Intent = Intent(context, GOMessagingRegistrationService::class.java)
    }
}
