/*
 * Notification onboarding step that differs from its parent only in its view. It builds a
 * ButtonTextOnboardingStepView and stores it in the inherited notificationOnboardingView, so the
 * parent's opt-in saving reads this view's body container.
 */
package com.allevan.android.goevent.modules.base.onboarding.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.allevan.android.goevent.modules.base.onboarding.step.view.ButtonTextOnboardingStepView

class AlternateNotificationOnboardingFragment : NotificationOnboardingFragment(){

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        context?.let {
            this.notificationOnboardingView = ButtonTextOnboardingStepView(this, it)
        }
        notificationOnboardingView.inflatePage()

        return notificationOnboardingView
    }
}
