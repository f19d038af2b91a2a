package com.allevan.android.goevent.modules.base.onboarding.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.allevan.android.goevent.goframework.authentication.provider.magiclink.EmailFragment
import com.allevan.android.goevent.goframework.binding.PreferenceKeys
import com.allevan.android.goevent.goframework.codec.SecurePreferences
import com.allevan.android.goevent.goframework.metrics.MetricEvent
import com.allevan.android.goevent.goframework.metrics.MetricEvent.OnboardingEvents.OnboardingProvider
import com.allevan.android.goevent.modules.base.onboarding.step.view.NoImageStepView
import com.allevan.signalfestival.R

/**
 * Onboarding step hosting the magic-link e-mail screens ([EmailFragment]): the page's title and
 * buttons are handed to it, the step ends when the account is confirmed (or the magic link opens
 * the app, see OnboardingActivity) or is skipped.
 */
class MagicLinkOnboardingStepFragment : OnboardingStepFragment() {

    interface Callback {
        fun skip()
    }

    interface Callback2 : Callback {
        fun onComplete()
    }

    override val metricType: OnboardingProvider = OnboardingProvider.SHOWCLIX

    private var emailFragment: EmailFragment? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        val context = context ?: return null
        val stepView = NoImageStepView(this, context)
        stepView.inflatePage()

        val fragment = EmailFragment()
        fragment.setupComponents(stepView.titleTextView, callback, stepView.positiveButton, stepView.negativeButton)
        emailFragment = fragment
        stepView.findViewById<LinearLayout>(R.id.onboarding_privacy)?.let {
            it.visibility = View.VISIBLE
            childFragmentManager.beginTransaction().add(it.id, fragment).commit()
        }
        return stepView
    }

    override fun onPositiveClicked() {
        emailFragment?.onboardingClickListener?.positiveClicked()
    }

    override fun onSkipClicked() {
        emailFragment?.onboardingClickListener?.negativeClicked()
    }

    // The e-mail screens' skip and completion (a class cannot implement its own nested interface)
    private val callback = object : Callback2 {
        override fun skip() {
            super@MagicLinkOnboardingStepFragment.onSkipClicked()
        }

        override fun onComplete() {
            proceedToNext()
        }
    }

    override fun shouldShowStep(context: Context): Boolean =
        SecurePreferences("goevent", context).contains(PreferenceKeys.getShowclixAccountInfo())

    override fun getViewMetric(): MetricEvent = MetricEvent.OnboardingEvents.trackScreenView(this::class.java.simpleName)
}
