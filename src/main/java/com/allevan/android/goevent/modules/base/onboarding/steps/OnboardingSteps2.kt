/*
 * Defines one fixed onboarding order of five steps: privacy, music, Facebook, location and email
 * consent.
 */
package com.allevan.android.goevent.modules.base.onboarding.steps

import com.allevan.android.goevent.modules.base.onboarding.fragment.EmailConsentFragment
import com.allevan.android.goevent.modules.base.onboarding.fragment.FacebookOnboardingStepFragment
import com.allevan.android.goevent.modules.base.onboarding.fragment.LocationOnboardingStepFragment
import com.allevan.android.goevent.modules.base.onboarding.fragment.MusicStepFragment
import com.allevan.android.goevent.modules.base.onboarding.fragment.OnboardingStepFragment
import com.allevan.android.goevent.modules.base.onboarding.fragment.PrivacyOnboardingFragment

class OnboardingSteps2 : OnboardingSteps() {
    override fun createSteps(): List<OnboardingStepFragment> {
        // Clearing first keeps repeated calls from appending a second set of steps; the returned
        // list is the shared steps field itself.
        steps.clear()
        steps.add(PrivacyOnboardingFragment())
        steps.add(MusicStepFragment())
        steps.add(FacebookOnboardingStepFragment())
        steps.add(LocationOnboardingStepFragment(null))
        steps.add(EmailConsentFragment())

        return steps
    }
}
