package com.allevan.android.goevent.modules.base.onboarding.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import app.databinding.OnboardingPageBinding
import com.allevan.android.goevent.goframework.facebook.FacebookHelper
import com.allevan.android.goevent.goframework.metrics.MetricEvent
import com.allevan.android.goevent.goframework.metrics.MetricEvent.OnboardingEvents.OnboardingProvider
import com.allevan.android.goevent.modules.base.onboarding.step.view2.FacebookStep
import com.allevan.signalfestival.R

/**
 * Onboarding step (or dialog) asking the user to connect Facebook.
 */
class FacebookOnboardingStepFragment : OnboardingStepFragment() {

    override val metricType: OnboardingProvider = OnboardingProvider.FACEBOOK

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = DataBindingUtil.inflate<OnboardingPageBinding>(inflater, R.layout.onboarding_page, parent, false)
        context?.let {
            setStepData(FacebookStep(it))
            binding.item = getStepData()
            setButtonListeners(binding.onboardingPositiveButton, binding.onboardingNegativeButton)
            bindLinkButton(binding.onboardingInfoButton, binding.onboardingInfoTextview)
            adjustDialogLayout(binding.onboardingConstraintlayout, binding.onboardingScrollview)
        }
        return binding.root
    }

    override fun onPositiveClicked() {
        super.onPositiveClicked()
        activity?.let {
            FacebookHelper.login(it, object : FacebookHelper.FlowCallback() {
                override fun onCancelled(context: Context) {}
                override fun onFailed(context: Context) {}
                override fun onSharingCompleted(context: Context) {}
                override fun onLoggedIn(context: Context) {
                    proceedToNext()
                }
            })
        }
    }

    override fun shouldShowStep(context: Context): Boolean = FacebookHelper.isLoggedIn

    override fun getViewMetric(): MetricEvent = MetricEvent.OnboardingEvents.trackScreenView(this::class.java.simpleName)

    companion object {
        val tag: String = FacebookOnboardingStepFragment::class.java.simpleName

        @JvmStatic
        fun fragmentTag(): String = tag
    }
}
