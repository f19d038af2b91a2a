/*
 * Decides whether Facebook-backed features are enabled. Each feature reads its own source: web
 * sync reads a config flag, favorite sharing reads the account manager, and the music recommender
 * is fixed to off. hasActiveFeature and isFavSharingOnly combine these checks.
 */
package com.allevan.android.goevent.goframework.facebook

import android.content.Context
import com.allevan.android.goevent.goframework.manager.ConfigManager
import com.allevan.android.goevent.goframework.manager.AccountManager as GOAccountManager
import com.allevan.android.goevent.goframework.manager.TextManager as GOTextManager

class FacebookFeatureGate(private val context: Context) {

    /**
     * Returns at the first active feature. Since MUSIC_RECOMMENDER is always false, this comes
     * down to WEB_SYNC or FAV_SHARING being active.
     */
    fun hasActiveFeature(): Boolean {
        for (feature in FacebookFeature.values()) {
            if(feature.isActive(context)) {
                return true
            }
        }

        return false
    }

    /**
     * True only when favorite sharing is the sole active feature; for example, sharing enabled and
     * web_deployed false gives true.
     */
    fun isFavSharingOnly(): Boolean {
        return FacebookFeature.FAV_SHARING.isActive(context) &&
                !FacebookFeature.MUSIC_RECOMMENDER.isActive(context) &&
                !FacebookFeature.WEB_SYNC.isActive(context)
    }

    /**
     * Each constant carries a numeric text key, used by text() and getKeyId() only; isActive
     * ignores it.
     */
    enum class FacebookFeature(private val keyId: Int) {
        FAV_SHARING(106_906),
        MUSIC_RECOMMENDER(106_907),
        WEB_SYNC(106_909);

        fun getKeyId() = keyId

        /**
         * The when covers all three constants with no else branch, so any new constant needs its
         * own branch here.
         */
        fun isActive(context: Context): Boolean {
            return when(this) {
                MUSIC_RECOMMENDER -> {
                    false // always inactive
                }
                WEB_SYNC -> {
                    ConfigManager.getInstance(context).getBoolean("web_deployed")
                }
                FAV_SHARING -> {
                    val accountManager = GOAccountManager.from(context)
                    accountManager.isFavoriteShareEnabled
                }
            }
        }

        fun text(context: Context) = GOTextManager.from(context).getString(keyId)
    }

}
