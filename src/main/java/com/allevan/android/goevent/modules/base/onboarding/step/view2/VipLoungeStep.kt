/*
 * Supplies the VIP lounge onboarding texts. The project name from AppInfo is inserted into the
 * title and body format strings.
 */
package com.allevan.android.goevent.modules.base.onboarding.step.view2

import android.content.Context
import com.allevan.android.goevent.goframework.binding.AppInfo
import com.allevan.android.goevent.goframework.manager.TextManager as GOTextManager
import java.util.Locale

class VipLoungeStep(private val context: Context) : OnboardingStep(context) {

    override val skipText: String
        get() = GOTextManager.getLocalString(502340)
    override val buttonText: String
        get() = GOTextManager.getLocalString(502339)

    /**
     * Read once at construction and reused by both formatted texts.
     */
    private val userName = AppInfo.getProjectName(context)


    override val title: String
        get() = String.format(
            Locale.US,
            GOTextManager.getLocalString(502337),
            userName
        )

    /**
     * A localized string parsed with Boolean.valueOf selects the body template. Only "true",
     * ignoring case, picks the first template, and any other text picks the second.
     */
    override val body: String
        get() = if (java.lang.Boolean.valueOf(GOTextManager.getLocalString(502105))) {
            String.format(Locale.US, GOTextManager.getLocalString(502344), userName)
        } else {
            String.format(Locale.US, GOTextManager.getLocalString(502338), userName)
        }

}
