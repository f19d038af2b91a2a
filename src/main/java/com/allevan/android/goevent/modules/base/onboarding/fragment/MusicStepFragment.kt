package com.allevan.android.goevent.modules.base.onboarding.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.allevan.android.goevent.goframework.audio.spotify.SpotifyAuthHelper
import com.allevan.android.goevent.goframework.metrics.MetricEvent
import com.allevan.android.goevent.goframework.metrics.MetricEvent.OnboardingEvents.OnboardingProvider
import com.allevan.android.goevent.modules.base.onboarding.step.view.SpotifyStepView

/**
 * Onboarding step (Spotify partner) asking the user to connect Spotify; the log-in result comes back to
 * OnboardingActivity, which moves on to the next step.
 */
class MusicStepFragment : OnboardingStepFragment() {

    override val metricType: OnboardingProvider = OnboardingProvider.SPOTIFY

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        val context = context ?: return null
        return SpotifyStepView(this, context).also { it.inflatePage() }
    }

    override fun onPositiveClicked() {
        super.onPositiveClicked()
        SpotifyAuthHelper.startLogin(activity)
    }

    override fun shouldShowStep(context: Context): Boolean = SpotifyAuthHelper.isAccessTokenValid(context)

    override fun getViewMetric(): MetricEvent = MetricEvent.OnboardingEvents.trackScreenView(this::class.java.simpleName)
}
