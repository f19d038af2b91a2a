/*
 * Wraps a MagicLinkOnboardingStepFragment.Callback as a no-argument function, so that invoking it
 * calls the callback's skip().
 */
package com.allevan.android.goevent.goframework.authentication.provider.magiclink

import com.allevan.android.goevent.modules.base.onboarding.fragment.MagicLinkOnboardingStepFragment

internal class EmailFragmentSetScreenClosure2(private val callback: MagicLinkOnboardingStepFragment.Callback) : () -> Unit {
    override fun invoke() {
        callback.skip()
    }
}
