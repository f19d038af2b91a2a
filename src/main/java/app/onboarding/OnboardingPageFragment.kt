/*
 * Onboarding step that offers a Deezer login. The positive button requests authorization with the
 * "manage_library" scope, and this fragment, acting as the AudioCallback, advances to the next
 * step on success. Errors and cancels leave the step where it is. The layout binds a VipLoungeStep
 * as step data, and shouldShowStep decides whether the step appears at all.
 */
package app.onboarding

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import app.databinding.OnboardingPageBinding
import com.allevan.android.goevent.goframework.audio.deezer.DeezerSessionManager
import com.allevan.android.goevent.goframework.manager.PartnerType
import com.allevan.android.goevent.goframework.manager.TextManager
import com.allevan.android.goevent.goframework.metrics.MetricEvent
import com.allevan.android.goevent.goframework.metrics.MetricEvent.OnboardingEvents.OnboardingProvider
import com.allevan.android.goevent.modules.base.audio.AudioCallback
import com.allevan.android.goevent.modules.base.onboarding.fragment.OnboardingStepFragment
import com.allevan.android.goevent.modules.base.onboarding.step.view2.VipLoungeStep
import com.allevan.signalfestival.R

class OnboardingPageFragment : OnboardingStepFragment(), AudioCallback {

    override val metricType: OnboardingProvider = OnboardingProvider.DEEZER

    override fun onPositiveClicked() {
        super.onPositiveClicked()
        // super runs first, so the base class handles the click before the authorization request
        // starts.
        DeezerSessionManager
            .getInstance(context)
            .authorizeWithScopes(activity, this, arrayOf("manage_library"))
    }

    override fun onComplete(data: Bundle?) {
        proceedToNext()
    }

    override fun onError() {}

    override fun onCancel() {}

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = DataBindingUtil.inflate<OnboardingPageBinding>(inflater, R.layout.onboarding_page, parent, false)
        // With no attached context, the view is returned without step data, button listeners or
        // layout adjustment.
        context?.let {
            setStepData(VipLoungeStep(it))
            binding.item = getStepData()
            setButtonListeners(binding.onboardingPositiveButton, binding.onboardingNegativeButton)
            bindLinkButton(
                binding.onboardingInfoButton,
                binding.onboardingInfoTextview,
            )
            adjustDialogLayout(
                binding.onboardingConstraintlayout,
                binding.onboardingScrollview
            )
        }
        return binding.root
    }

    override fun shouldShowStep(context: Context): Boolean? {
        // True for any non-partner build. For a partner build it is true when the text is not
        // "true" or the user is already logged in; for example, partner build, text "true" and
        // logged out gives false. It never returns null despite the Boolean? type.
        return !PartnerType.isPartnerBuild() ||
            !TextManager.getInstance(context).getText(502104).toBoolean() ||
            DeezerSessionManager.getInstance(context).isLoggedIn
    }

    override fun getViewMetric(): MetricEvent =
        MetricEvent.OnboardingEvents.trackScreenView(OnboardingPageFragment::class.java.simpleName)

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
