package com.allevan.android.goevent.goframework.evidon

import android.content.Context
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.allevan.android.goevent.goframework.binding.AppInfo
import com.allevan.android.goevent.goframework.binding.PreferenceKeys
import com.allevan.android.goevent.goframework.binding.LazyHolder
import com.allevan.android.goevent.goframework.manager.LocaleManager
import com.allevan.android.goevent.goframework.codec.SecurePreferences

/**
 * Utility class to handle and report crashes and errors.
 * Currently Crashlytics is the only tracker supported, which will be set up only if [Vendor.CRASHLYTICS] is active
 *
 * Use [setUpCrashlytics] to set up Crashlytics
 * Use [recordError] to record exceptions and report them to the chosen [Vendor]
 */
class GOCrashTracker(private val context: Context) {

    private val consentProvider = ConsentProvider.from(context)

    /**
     * Set to true only by setUpCrashlytics when CRASHLYTICS is active. It is never cleared
     * afterwards for this instance.
     */
    private var crashlyticsReady: Boolean = false

    /**
     * Sets up Crashlytics, namely:
     * - sets the GC user id
     * - sets the custom [AppInfo]
     */
    fun setUpCrashlytics() {
        // isVendorActive returns true before any consent is saved, so Crashlytics is set up even
        // when the user has not yet chosen.
        if (consentProvider.isVendorActive(Vendor.CRASHLYTICS)) {
            // init firebase crashlytics, using user attributes and extra application info

            FirebaseCrashlytics.getInstance().apply {
                val gcuserId =
                    SecurePreferences("goevent", context).getString(PreferenceKeys.getGcUserId(), "")!!
                setUserId(gcuserId)

                setCustomKey("Project Name", AppInfo.shared.getProjectName(context))
                setCustomKey("Application Version", AppInfo.shared.getVersionName(context))
                setCustomKey("Goevent Version", AppInfo.shared.getAppVersion())
                setCustomKey("Schedule Version", AppInfo.shared.getPrimaryVersion(context))
                setCustomKey("Image Version", AppInfo.shared.getSecondaryVersion(context))
                setCustomKey("Map Version", AppInfo.shared.getMapInfo(context))
                setCustomKey("Language", LocaleManager.getInstance(context).currentLanguageName)
            }
            crashlyticsReady = true
        }
    }

    /**
     * Report an exception to the chosen [Vendor], namely:
     * - pushes log to Crashlytics server
     */
    fun recordError(e: Throwable) {
        // Errors recorded before setUpCrashlytics, or while CRASHLYTICS is inactive, are dropped
        // without a report.
        if (crashlyticsReady) {
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    /**
     * Shared instances to [GOCrashTracker]
     */
    companion object Factory : LazyHolder<GOCrashTracker, Context>(::GOCrashTracker)
}
