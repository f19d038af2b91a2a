/*
 * Lets the onboarding view get its Context and activity from its owner and tell the owner when the
 * steps are done.
 */
package com.allevan.android.goevent.modules.base.onboarding;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

public interface OnboardingHost {
    void onboardingIsFinished();
    void proceedToNextStep();
    Context getOnboardingContext();
    FragmentActivity getOnboardingActivity();
}
