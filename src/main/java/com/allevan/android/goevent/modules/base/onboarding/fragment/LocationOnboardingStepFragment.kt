package com.allevan.android.goevent.modules.base.onboarding.fragment

import android.Manifest
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import app.databinding.OnboardingPageBinding
import com.allevan.android.goevent.goframework.binding.PermissionManager
import com.allevan.android.goevent.goframework.manager.CrowdLocationManager
import com.allevan.android.goevent.goframework.metrics.MetricEvent
import com.allevan.android.goevent.goframework.metrics.MetricEvent.OnboardingEvents.OnboardingProvider
import com.allevan.android.goevent.modules.base.onboarding.step.view2.LocationStep
import com.allevan.signalfestival.R

/**
 * Onboarding step asking for the location permission; [locationOff] shows the "location is off" texts.
 */
class LocationOnboardingStepFragment(private val locationOff: Boolean?) : OnboardingStepFragment() {

    constructor() : this(null)

    override val metricType: OnboardingProvider = OnboardingProvider.LOCATION

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = DataBindingUtil.inflate<OnboardingPageBinding>(inflater, R.layout.onboarding_page, parent, false)
        context?.let {
            setStepData(LocationStep(it, locationOff == true))
            binding.item = getStepData()
            setButtonListeners(binding.onboardingPositiveButton, binding.onboardingNegativeButton)
            bindLinkButton(binding.onboardingInfoButton, binding.onboardingInfoTextview)
            adjustDialogLayout(binding.onboardingConstraintlayout, binding.onboardingScrollview)
        }
        return binding.root
    }

    override fun onPositiveClicked() {
        super.onPositiveClicked()
        PermissionManager.from(activity)?.requestPermission(Manifest.permission.ACCESS_FINE_LOCATION,
            object : PermissionManager.PermissionCallback(PermissionManager.PermissionType.LOCATION) {
                override fun onRequestPermissionsGranted(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
                    activity?.let { CrowdLocationManager.getInstance(it).startIfConsented(it) }
                    proceedToNext()
                }

                override fun onRequestPermissionsRefused(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
                    proceedToNext()
                }

                override fun moreExplanationsNeeded(explanation: String?, requestCode: Int) {}
            })
    }

    override fun shouldShowStep(context: Context): Boolean =
        PermissionManager.isPermissionGranted(context, Manifest.permission.ACCESS_FINE_LOCATION)

    override fun getViewMetric(): MetricEvent = MetricEvent.OnboardingEvents.trackScreenView(this::class.java.simpleName)
}
