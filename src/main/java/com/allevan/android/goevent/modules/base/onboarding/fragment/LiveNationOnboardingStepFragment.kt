package com.allevan.android.goevent.modules.base.onboarding.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import com.allevan.android.goevent.goframework.evidon.ConsentProvider
import com.allevan.android.goevent.goframework.evidon.EvidonLauncher
import com.allevan.android.goevent.goframework.manager.PartnerType
import com.allevan.android.goevent.goframework.metrics.MetricEvent
import com.allevan.android.goevent.goframework.metrics.MetricEvent.OnboardingEvents.OnboardingProvider
import com.allevan.android.goevent.modules.base.onboarding.step.view.AppNoticeStepView

/**
 * Live Nation partner step: the app notice asking the consent to the data vendors. Accepting saves all
 * vendors, refusing only the app's own analytics (Segment); the notice's link opens the vendor list (Evidon).
 */
class LiveNationOnboardingStepFragment : OnboardingStepFragment() {

    override val metricType: OnboardingProvider = OnboardingProvider.LIVENATION

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        val context = context ?: return null
        val stepView = AppNoticeStepView(this, context)
        stepView.inflatePage()
        stepView.getAppNoticeOpenBtn()?.setOnClickListener { activity?.let { EvidonLauncher.openEvidon(it) } }
        return stepView
    }

    override fun onPositiveClicked() {
        super.onPositiveClicked()
        context?.let { ConsentProvider.from(it).saveAllVendors(lifecycleScope) }
        proceedToNext()
    }

    override fun onSkipClicked() {
        context?.let { ConsentProvider.from(it).saveSegmentConsent(lifecycleScope) }
        super.onSkipClicked()
    }

    override fun shouldShowStep(context: Context): Boolean =
        !PartnerType.isLne || ConsentProvider.from(context).hasActiveVendors()

    override fun getViewMetric(): MetricEvent = MetricEvent.OnboardingEvents.trackScreenView(this::class.java.simpleName)
}
