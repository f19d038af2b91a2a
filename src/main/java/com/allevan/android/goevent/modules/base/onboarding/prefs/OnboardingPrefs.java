/*
 * Stores and reads the onboarding-finished flag in a SecurePreferences store named "goevent". The
 * flag lives under the privacy-accepted key, so setting one also sets the other.
 */
package com.allevan.android.goevent.modules.base.onboarding.prefs;

import android.content.Context;

import androidx.annotation.NonNull;

import com.allevan.android.goevent.goframework.codec.SecurePreferences;
import com.allevan.android.goevent.goframework.binding.PreferenceKeys;

public class OnboardingPrefs {

    public static void setCompleted(@NonNull Context context) {
        new SecurePreferences("goevent", context).edit().putBoolean(PreferenceKeys.getPrivacyAccepted(), true).apply();
    }

    /**
     * Reads the key that setCompleted writes, and yields false until that key has been written.
     */
    public static Boolean isCompleted(@NonNull Context context) {
        return new SecurePreferences("goevent", context).getBoolean(PreferenceKeys.getPrivacyAccepted(), false);
    }

    /**
     * Returns a constant false whatever the stored state is.
     */
    @SuppressWarnings("SameReturnValue")
    public static boolean isSkipAllowed() {
        return false;
    }
}
