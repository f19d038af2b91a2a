/*
 * Each constant maps a form to its stored completion flag, its HTML content ids and the intent
 * that opens it; None answers false, -1 or null and ignores writes. The flag lives in
 * SecurePreferences opened with PreferenceKeys.getDeezer() under the key from
 * getDeezerVipLoungeFormCompleted(), so the getter and setter read and write the same entry.
 * Content ids are text entries from TextManager parsed as integers.
 */
package com.allevan.android.goevent.modules.editorial

import android.content.Context
import android.content.Intent
import app.artists.DeepLinkRouter
import com.allevan.android.goevent.goframework.audio.deezer.DeezerSessionManager
import com.allevan.android.goevent.goframework.binding.PreferenceKeys
import com.allevan.android.goevent.goframework.codec.SecurePreferences
import com.allevan.android.goevent.goframework.evidon.GOCrashTracker
import com.allevan.android.goevent.goframework.manager.TextManager
import deezer.vip.DeezerVipLoungeFragment

enum class EditorialForm {
    None, DeezerVipLounge;

    /**
     * Returns false when nothing has been stored yet.
     */
    fun getIsFormValidated(context: Context) = when (this) {
        DeezerVipLounge -> {
            val key = PreferenceKeys.getDeezerVipLoungeFormCompleted()
            val name = PreferenceKeys.getDeezer()
            SecurePreferences(name, context).getBoolean(key, false)
        }
        None -> false
    }

    fun setIsFormValidated(context: Context, value: Boolean) {
        when (this) {
            DeezerVipLounge -> {
                // Only a true value expires the Deezer subscription, and it does so before the
                // flag is written; writing false only stores the flag.
                if (value) {
                    DeezerSessionManager.getInstance(context).expireSubscription()
                }
                val key = PreferenceKeys.getDeezerVipLoungeFormCompleted()
                val name = PreferenceKeys.getDeezer()
                SecurePreferences(name, context).edit().putBoolean(key, value).apply()
            }
            None -> {}
        }
    }

    fun htmlIdWelcome(context: Context): Int = when (this) {
        DeezerVipLounge -> parseIntString(context, 502214)
        None -> -1
    }

    /**
     * The welcome and completed ids use one fixed text entry each, but this one depends on
     * hasPremium(): premium sessions get the number parsed from text 502215, others from text
     * 502216.
     */
    fun htmlIdForm(context: Context): Int = when (this) {
        DeezerVipLounge -> {
            val dsm = DeezerSessionManager.getInstance(context)
            if (dsm.hasPremium()) {
                parseIntString(context, 502215)
            } else {
                parseIntString(context, 502216)
            }
        }
        None -> -1
    }

    fun htmlIdCompletedForm(context: Context): Int = when (this) {
        DeezerVipLounge -> parseIntString(context, 502217)
        None -> -1
    }

    fun formToPresent(context: Context): Intent? = when (this) {
        DeezerVipLounge -> DeepLinkRouter.createIntent(context, DeezerVipLoungeFragment::class.java)
        None -> null
    }

    /**
     * Looks up the text for stringId and parses it; text such as "abc" throws
     * NumberFormatException, which is recorded and turned into -1, the same value None returns.
     */
    private fun parseIntString(context: Context, stringId: Int): Int {
        val textManager = TextManager.getInstance(context)
        return try {
            Integer.parseInt(textManager.getText(stringId))
        } catch (invalidArgumentException: NumberFormatException) {
            GOCrashTracker.from(context).recordError(invalidArgumentException)
            -1
        }
    }
}
