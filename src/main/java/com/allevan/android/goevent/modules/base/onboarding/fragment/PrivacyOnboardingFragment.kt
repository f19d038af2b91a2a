/*
 * Onboarding step that shows the privacy policy and records onboarding as completed when it is
 * accepted. onCreateView builds the step view and embeds a new PrivacyPolicyFragment in its
 * privacy container. It also sets up two ways to unlock the positive button: scrolling to the end
 * of the content, or five seconds passing. onPrepareView is what disables and dims that button.
 */
package com.allevan.android.goevent.modules.base.onboarding.fragment

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView

import com.allevan.android.goevent.goframework.manager.TextManager
import com.allevan.android.goevent.goframework.metrics.MetricEvent
import com.allevan.android.goevent.modules.base.onboarding.prefs.OnboardingPrefs
import com.allevan.android.goevent.modules.base.onboarding.prefs.PrivacyPolicyFragment
import com.allevan.android.goevent.modules.base.onboarding.step.view.PrivacyOnboardingStepView
import com.allevan.signalfestival.R

class PrivacyOnboardingFragment: OnboardingStepFragment() {

    override val metricType: MetricEvent.OnboardingEvents.OnboardingProvider =
        MetricEvent.OnboardingEvents.OnboardingProvider.PRIVACY

    private var privacyOnboardingView: PrivacyOnboardingStepView? = null
    private var textManager: TextManager? = null
    private var privacyFragment : PrivacyPolicyFragment? = null
    private var onboardingContext : Context? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // The context comes from the host, not the fragment; it is null when no host is attached,
        // and completion then goes unrecorded.
        onboardingContext = getOnboardingActivity()?.getOnboardingContext()
        textManager = TextManager.getInstance(onboardingContext)

        privacyFragment = PrivacyPolicyFragment.create()

        getContext()?.let {
            privacyOnboardingView = PrivacyOnboardingStepView(this, it)
        }
        privacyOnboardingView?.inflatePage()

        val privacyConstraint= privacyOnboardingView?.findViewById<LinearLayout>(R.id.onboarding_privacy)
        privacyConstraint?.visibility = View.VISIBLE

        if(privacyConstraint!=null) {
        // Begin a transaction that places the privacy policy into its container, then commit it.
        val transaction = childFragmentManager.beginTransaction()
            privacyFragment?.let {
                if (transaction != null) {
                    // The policy is placed through the child fragment manager into the container's
                    // id. Because commit is asynchronous, the policy appears after this method
                    // returns.
                    transaction.replace(privacyConstraint.id, it)
                    transaction.commit()
                }
            }
        }

        val scrollView = privacyOnboardingView?.findViewById<ScrollView>(R.id.onboarding_scrollview)

        scrollView?.apply {
            val vto = viewTreeObserver
            vto?.addOnScrollChangedListener {
                val child = getChildAt(0)
                val lastItem = child.bottom
                val scrollHeight = height + scrollY
                // The content's end is in view once the child's bottom is within height plus
                // scrollY: a child bottom of 2000 with height 800 is reached at scrollY 1200.
                if (lastItem <= scrollHeight) {
                    enablePositiveButton()
                }
            }
        }
        // Unlocks the button after five seconds even without scrolling; the Handler posts to the
        // looper of the creating thread.
        Handler().postDelayed({ enablePositiveButton() }, 5000)

        return privacyOnboardingView
    }

    private fun enablePositiveButton(){

        privacyOnboardingView?.positiveButton?.apply{
            isEnabled = true
        }
        privacyOnboardingView?.positiveButton?.apply {
            setAlpha(1.0f)
        }
    }

    override fun onPositiveClicked() {
        super.onPositiveClicked()
        // Completion is stored only when a host context exists; the policy fragment reference is
        // dropped after advancing.
        onboardingContext?.let { OnboardingPrefs.setCompleted(it) }
        proceedToNext()
        this.privacyFragment = null
    }

    override fun onPrepareView() {
        super.onPrepareView()
        privacyOnboardingView?.titleTextView?.text = textManager?.getText(120100)
        // The button stays disabled and half transparent until enablePositiveButton restores it to
        // enabled and full opacity.
        privacyOnboardingView?.positiveButton?.apply {
            isEnabled = false
        }
        privacyOnboardingView?.positiveButton?.apply {
            setAlpha(0.5f)
        }
    }

    override fun shouldShowStep(context: Context): Boolean {
        // When skipping is allowed, the result follows the stored completed flag; otherwise the
        // step is always shown.
        return if (OnboardingPrefs.isSkipAllowed())
            OnboardingPrefs.isCompleted(context) else true
    }

    /**
     * The screen name is the runtime class's simple name.
     */
    override fun getViewMetric(): MetricEvent = MetricEvent.OnboardingEvents.trackScreenView(this::class.java.simpleName)
}
