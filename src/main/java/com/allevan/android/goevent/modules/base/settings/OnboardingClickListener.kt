/*
 * Restarts onboarding from settings. It resets the stored onboarding steps, then launches
 * OnboardingActivity with three boolean extras: modal presentation, blurred background, and a flag
 * marking that the launch came from settings. Any exception in this sequence shows the generic
 * error dialog.
 */
package com.allevan.android.goevent.modules.base.settings

import android.content.Intent
import androidx.preference.Preference
import com.allevan.android.goevent.gcframework.util.DialogHelper
import com.allevan.android.goevent.modules.base.onboarding.OnboardingActivity
import com.allevan.android.goevent.modules.base.onboarding.steps.OnboardingSteps

internal class OnboardingClickListener(
    private val preference: Preference,
    private val fragment: SettingsListFragment) : Preference.OnPreferenceClickListener {
    override fun onPreferenceClick(clickedPreference: Preference): Boolean {
        try {

            // Steps are reset before the activity is created, so the reset state is already in
            // place when it starts.
            OnboardingSteps.resetSteps()

            // With no activity the context passed here is null, which makes the Intent constructor
            // throw, and the catch below shows the error.
            val intent = Intent(fragment.activity?.baseContext, OnboardingActivity::class.java)
            intent.putExtra("com.allevan.android.goevent.gcframework.extra.PRESENT_AS_MODAL", true)
            intent.putExtra("com.allevan.android.goevent.gcframework.extra.BLUR_BACKGROUND", true)
            intent.putExtra("com.allevan.android.goevent.activity.settings", true)

            // The intent is started through the fragment rather than the activity.
            fragment.startActivity(intent)
        } catch (ignored: Exception) {
            DialogHelper.showError(preference.context, fragment.textManager.getString(112), "ERROR_DEFAULT")
        }
        return true;
    }

}
