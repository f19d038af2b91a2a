/*
 * Decides whether ads show in an app section, and picks the title text for an ad screen. Both
 * answers come from TextManager text values, together with the premium-partner check.
 */
package app.ads2

import android.content.Context
import app.ads.Ad
import com.allevan.android.goevent.goframework.manager.PartnerType
import com.allevan.android.goevent.goframework.manager.TextManager

object AdSettings {

    enum class AdSection {
        Discover,
        Shows,
        Events,
        Artists,
        Venues
    }

    fun isAdEnabled(context: Context, section: AdSection): Boolean {
        var adsEnabled: Boolean
        val textManager = TextManager.getInstance(context)
        // Elvis binds tighter than &&, so this reads as (parsed text, or false when null) &&
        // isPremiumPartner(). Only a case-insensitive "true" counts, so "yes" or "1" gives false.
        adsEnabled = textManager.getText(501400)?.toBoolean() ?: false && PartnerType.isPremiumPartner()
        if (adsEnabled) {
            // Reached only when the shared check passed; a missing section text also ends as false
            // through the trailing elvis.
            adsEnabled = when (section) {
                AdSection.Discover -> textManager.getText(501401)?.toBoolean()
                AdSection.Shows -> textManager.getText(501402)?.toBoolean()
                AdSection.Events -> textManager.getText(501403)?.toBoolean()
                AdSection.Artists -> textManager.getText(501404)?.toBoolean()
                AdSection.Venues -> textManager.getText(501405)?.toBoolean()
            } ?: false
        }

        return adsEnabled
    }

    fun getAdTitle(context: Context, screen: Ad.Screen): String {
        return with(TextManager.getInstance(context)) {
            when (screen) {
                Ad.Screen.Discover -> getText(501510)
                Ad.Screen.Schedule -> getText(501511)
                Ad.Screen.Events -> getText(501512)
                Ad.Screen.Artists -> getText(501513)
                Ad.Screen.Venues -> getText(501514)
                // Undefined reuses the Discover title text.
                Ad.Screen.Undefined -> getText(501510)
            }
        }
    }
}
