package com.allevan.android.goevent.modules.base.onboarding.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.allevan.android.goevent.goframework.binding.PreferenceKeys
import com.allevan.android.goevent.goframework.codec.SecurePreferences
import com.allevan.android.goevent.goframework.metrics.MetricEvent
import com.allevan.android.goevent.goframework.metrics.MetricEvent.OnboardingEvents.OnboardingProvider
import com.allevan.android.goevent.modules.base.onboarding.step.view.TextStepView

/**
 * Last onboarding step: asks whether the user agrees to receive e-mails; the answer is stored under
 * [PreferenceKeys.getConsent], and the step is not shown again once answered.
 */
class EmailConsentFragment : OnboardingStepFragment() {

    override val metricType: OnboardingProvider = OnboardingProvider.SUBSCRIBE

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        val context = context ?: return null
        return TextStepView(this, context).also { it.inflatePage() }
    }

    override fun onPositiveClicked() {
        super.onPositiveClicked()
        saveConsent(true)
        proceedToNext()
    }

    override fun onSkipClicked() {
        saveConsent(false)
        super.onSkipClicked()
    }

    private fun saveConsent(consent: Boolean) {
        context?.let { SecurePreferences("goevent", it).edit().putBoolean(PreferenceKeys.getConsent(), consent).apply() }
    }

    override fun shouldShowStep(context: Context): Boolean =
        SecurePreferences("goevent", context).contains(PreferenceKeys.getConsent())

    override fun getViewMetric(): MetricEvent = MetricEvent.OnboardingEvents.trackScreenView(this::class.java.simpleName)
}
