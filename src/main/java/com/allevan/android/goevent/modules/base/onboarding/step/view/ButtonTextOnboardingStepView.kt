/*
 * Supplies the negative and positive button labels for a NotificationsStepView page as TextManager
 * strings looked up by fixed numeric keys. The manager is fetched from the fragment's context on
 * every property read rather than stored.
 */
package com.allevan.android.goevent.modules.base.onboarding.step.view

import android.content.Context
import com.allevan.android.goevent.goframework.manager.TextManager
import com.allevan.android.goevent.modules.base.onboarding.fragment.OnboardingStepFragment

class ButtonTextOnboardingStepView(parentFragment: OnboardingStepFragment,
                                   context: Context) : NotificationsStepView(parentFragment, context) {
    private val textManager: TextManager
        get() = TextManager.getInstance(parentFragment.context)

    override val negativeButtonText: String?
        get() = textManager.getText(108023)

    override val positiveButtonText: String?
        get() = textManager.getText(108022)
}
