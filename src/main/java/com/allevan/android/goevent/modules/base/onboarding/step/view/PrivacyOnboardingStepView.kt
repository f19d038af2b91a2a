/*
 * Shows a privacy page with a single action button whose label comes from TextManager and which
 * has no image. The manager is captured once in init from the fragment's context and may be null;
 * in that case the label is null and the button stays hidden.
 */
package com.allevan.android.goevent.modules.base.onboarding.step.view

import android.content.Context
import android.view.View
import com.allevan.android.goevent.goframework.manager.TextManager
import com.allevan.android.goevent.modules.base.onboarding.fragment.OnboardingStepFragment

class PrivacyOnboardingStepView(parentFragment: OnboardingStepFragment,
                                context: Context) : OnboardingStepView(parentFragment, context) {
    private val textManager: TextManager?

    companion object {
        private val TAG = PrivacyOnboardingStepView::class.java.simpleName
    }

    init {
        this.textManager = TextManager.getInstance(parentFragment.context)
    }

    override fun bindViews() {
        super.bindViews()
        // super already hid this button with INVISIBLE because its text and image are null; GONE
        // also frees its space in the layout.
        negativeButton.visibility = View.GONE
    }

    override val positiveButtonText: String?
        get() = textManager?.getText(120101)

    override val positiveButtonImage: String?
        get() = null

    override val negativeButtonText: String?
        get() = null
}
