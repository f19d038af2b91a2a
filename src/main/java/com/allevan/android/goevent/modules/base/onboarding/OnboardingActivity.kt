/*
 * Runs the app's onboarding flow: an OnboardingView pages through onboarding fragments, and this
 * activity acts as their OnboardingHost so they can advance a page or end the flow. Results from
 * Facebook, Spotify and permission requests are passed on to their helpers, and a Spotify login
 * status also advances the page. On each resume, a VIEW intent carrying a token query parameter is
 * verified through the magic link service. The verified account is then stored and a Showclix
 * token deposited. When onboarding ends, the activity either just closes or records completion and
 * opens the main activity.
 */
package com.allevan.android.goevent.modules.base.onboarding

import android.content.Context
import android.content.Intent
import android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP
import android.os.Bundle
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.google.gson.Gson
import com.allevan.android.goevent.goframework.audio.spotify.LoginCallback
import com.allevan.android.goevent.goframework.audio.spotify.SpotifyAuthHelper
import com.allevan.android.goevent.goframework.authentication.provider.AuthenticationTokenBag
import com.allevan.android.goevent.goframework.authentication.provider.magiclink.MagicLinkProviderManager
import com.allevan.android.goevent.goframework.binding.PreferenceKeys
import com.allevan.android.goevent.goframework.binding.PermissionManager
import com.allevan.android.goevent.goframework.codec.SecurePreferences
import com.allevan.android.goevent.goframework.facebook.FacebookHelper
import com.allevan.android.goevent.goframework.manager.GOAnalyticsManager
import com.allevan.android.goevent.goframework.metrics.MetricEvent
import com.allevan.android.goevent.modules.base.onboarding.fragment.AlternateNotificationOnboardingFragment
import com.allevan.android.goevent.modules.base.onboarding.fragment.MagicLinkOnboardingStepFragment
import com.allevan.android.goevent.root.GoeventApplication
import com.allevan.signalfestival.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class OnboardingActivity : AppCompatActivity(), OnboardingHost {
    private lateinit var onboardingView: OnboardingView
    /**
     * Read from the launching intent's extra in onCreate; it decides the enter animation and what
     * back does.
     */
    private var fromSettings = false

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        FacebookHelper.onActivityResult(requestCode, resultCode, data)
        // Uses audioListener, whose status callback moves to the next page whatever status value
        // arrives.
        SpotifyAuthHelper.handleActivityResult(onboardingContext, requestCode, resultCode, data, audioListener)
    }

    override fun onBackPressed() {
        if (fromSettings) {
            super.onBackPressed()
        } else {
            // Outside the settings flow, back sends the whole task to the background rather than
            // closing onboarding and exposing a previous screen.
            moveTaskToBack(true)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set before setContentView below, so the view is inflated with the onboarding theme.
        setTheme(R.style.GoeventThemeOnboarding)

        fromSettings = intent.getBooleanExtra("com.allevan.android.goevent.activity.settings", false)

        supportActionBar?.hide()
        if (fromSettings) {
            overridePendingTransition(R.anim.push_in_from_bottom, R.anim.stay_fixed)
        }

        window.run {
            // statusBarColor only takes effect when system bar backgrounds are drawn and
            // translucent status is off, hence these two flags first.
            addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            statusBarColor = ContextCompat.getColor(this@OnboardingActivity, R.color.onboarding_background)
        }
        onboardingView = OnboardingView(this, supportFragmentManager)
        setContentView(onboardingView)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        PermissionManager.from(this).handleResult(requestCode, permissions, grantResults)
    }

    override fun onResume() {
        super.onResume()
        // The same view instance built in onCreate is set again on every resume.
        setContentView(onboardingView)
        intent?.let {
            when (intent.action) {
                Intent.ACTION_VIEW -> {
                    lifecycleScope.launch(Dispatchers.Main) {
                        // For a link such as ...?token=abc the value "abc" is verified; with no
                        // token parameter, or a null verification result, nothing changes.
                        intent.data?.getQueryParameter("token")?.run {
                            val service = MagicLinkProviderManager.getProvider(this@OnboardingActivity).service
                            service.verifyMagicLinkToken(this)?.let {
                                val prefs = SecurePreferences("goevent", this@OnboardingActivity)
                                // The verified account object is stored as JSON under the Showclix
                                // account info key.
                                prefs.migrateEntry(PreferenceKeys.getShowclixAccountInfo(), Gson().toJson(it))
                                // A token is deposited only when the account carries a validation
                                // token.
                                it.attributes?.validationToken?.run { AuthenticationTokenBag.depositToken(this, AuthenticationTokenBag.TokenProviderKey.Showclix, prefs) }
                                GOAnalyticsManager.from(this@OnboardingActivity).trackEvent(MetricEvent.ShowclixEvents.trackMagicLink())

                                // Only advances when the magic link page is showing, so a link
                                // opened on another page does not skip ahead.
                                if (onboardingView.currentFragment is MagicLinkOnboardingStepFragment) {
                                    proceedToNextStep()
                                }
                            }
                        }
                    }
                }

                else -> {}
            }
        }
    }

    override fun onboardingIsFinished() {
        // The isInitialized check avoids an exception if this runs before onCreate has built the
        // view.
        if (::onboardingView.isInitialized && onboardingView.currentFragment is AlternateNotificationOnboardingFragment) {
            intent.addFlags(FLAG_ACTIVITY_CLEAR_TOP)
            finish()
        } else {
            // Completion is saved before the main activity, taken from the application's
            // configured class, is started.
            SecurePreferences("goevent", this)
                .migrateEntry(PreferenceKeys.getOnboardingIsFinished(), true)
            finish()
            val mainActivity = Intent(this, (application as GoeventApplication).mainActivityClass)
            startActivity(mainActivity)
        }
    }

    override fun proceedToNextStep() {
        onboardingView.showNextPage()
    }

    /**
     * Returns the application context rather than this activity, and that context is what the
     * Spotify result handling receives.
     */
    override fun getOnboardingContext(): Context = applicationContext

    override fun getOnboardingActivity(): AppCompatActivity = this

    private val audioListener = object : LoginCallback {
        override fun onStatus(status: Int) {
            proceedToNextStep()
        }

        // Errors are ignored, so a failed Spotify login leaves the current page in place.
        override fun onError(error: Int) {
        }
    }

    companion object
}
