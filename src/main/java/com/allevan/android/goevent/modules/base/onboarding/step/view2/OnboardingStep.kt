/*
 * Base for one onboarding screen. It provides colors from ThemeManager, fixed spacings, texts that
 * subclasses override, and visibilities derived from those texts. Every value is a getter, so
 * colors and strings are looked up again on each access and follow the current overrides and
 * isPartnerLne.
 */
package com.allevan.android.goevent.modules.base.onboarding.step.view2

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.view.View
import com.allevan.android.goevent.goframework.manager.TextManager as GOTextManager
import com.allevan.android.goevent.goframework.manager.PartnerType
import com.allevan.android.goevent.goframework.manager.ThemeManager
import com.allevan.signalfestival.R

abstract class OnboardingStep(private val context: Context) {

    private val colorManager = ThemeManager.getInstance(context)
    val backgroundColor: Int
        get() = colorManager.getColorValue("onboarding_background")

    val mainColor: Int
        get() = colorManager.getColorValue("onboarding_main_color")

    val altColor: Int
        get() = colorManager.getColorValue("onboarding_alt_color")

    val mainColorKey: String
        get() = "onboarding_main_color"
    val altColorKey: String
        get() = "onboarding_alt_color"

    val spacingMedium: Int
        get() = 20
    val spacingSmall: Int
        get() = 10
    val spacingLarge: Int
        get() = 25

    open val title: String
        get() = "Title"
    open val subtitle: String?
        get() = null
    open val body: String
        get() = "Body"
    open val features: ArrayList<SpannableString>
        get() = arrayListOf()
    /**
     * The terms texts switch between partner and default strings in the same way as the subclasses
     * do.
     */
    open val termsLabel: String
        get() = if (isPartnerLne) GOTextManager.getLocalString(501706) else GOTextManager.getLocalString(108000)
    open val termsLink: String
        get() = GOTextManager.getLocalString(108002)
    open val termsText : CharSequence
        get() = (if (isPartnerLne) {
            SpannableString(GOTextManager.getLocalString(501707))
        } else {
            SpannableString(GOTextManager.getLocalString(108001))
        }).apply{
            // The underline covers the whole text, from index 0 to its length, with no span flags.
            setSpan(UnderlineSpan(), 0, this.length, 0)
        }

    open val skipText: String?
        get() = null
    /**
     * Visible when either skipText or subtitle is non-blank. With the defaults (both null) it is
     * INVISIBLE, which still reserves the view's layout space.
     */
    val skipVisibility: Int
        get() = if (!skipText.isNullOrBlank() || !subtitle.isNullOrBlank()) View.VISIBLE else View.INVISIBLE

    open val buttonText: String?
        get() = null
    open val iconName: String?
        get() = null

    /**
     * Visible when buttonText or iconName is non-blank. For example, LocationStep sets both, so
     * its button is shown.
     */
    val buttonVisibility: Int
        get() = if (!buttonText.isNullOrBlank() || !iconName.isNullOrBlank()) View.VISIBLE else View.INVISIBLE

    /**
     * Builds a new drawable from the main color key and the CTA corner-radius dimension on every
     * access.
     */
    val buttonBackground: Drawable
        get() = colorManager.getButtonDrawableForColor(
            mainColorKey,
            R.dimen.onboarding_cta_button_corner_radius
        )

    val ctaColor: Int
        get() = colorManager.getColorValue("onboarding_main_color")

    val titleColor: Int
        get() = colorManager.getColorValue("onboarding_main_color")

    /**
     * Read from PartnerType on each access rather than cached.
     */
    val isPartnerLne: Boolean
        get() = PartnerType.isLne
}
