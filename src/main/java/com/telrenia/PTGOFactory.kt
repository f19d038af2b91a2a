package com.telrenia

import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import app.artists.DeepLinkRouter
import com.telrenia.eventpass.scanner.EventPassScannerProvider
import com.telrenia.fancam.preload.newGalleryFragment
import com.telrenia.fancam.preload.newOverlayListFragment
import com.telrenia.module.eventpass.pass.BadgeFragmentProvider
import com.telrenia.module.ptbadges.PTBadgesFactory
import com.telrenia.module.ptcheckin.CheckinFragmentFactory
import com.telrenia.module.ptcore.PTCore
import com.telrenia.module.ptcore.api.templates.fetchers.PTDirectTemplateFetcher
import com.telrenia.module.ptcore.base.PTBaseFragment
import com.telrenia.module.ptcore.deeplink.DeeplinkRouter
import com.telrenia.module.scantowin.ScanToWinRoute
import com.telrenia.nav.webview.newRedirectFragment
import com.telrenia.nav.webview.newWebFragment
import com.telrenia.survey.SurveyFragmentProvider

/**
 * Bridge from the app's router to the PT modules: sets up [PTCore] with the PT deep-link
 * routes, says which features it serves and gives the app a destination ([PTHostFragment])
 * that shows the PT fragment of a feature.
 */
class PTGOFactory private constructor(private val context: Context) {

    private val router = DeeplinkRouter(listOf(
        PTBadgesFactory(DEFAULT_TEMPLATE), CheckinFragmentFactory(true, null), ScanToWinRoute(null), SurveyFragmentProvider(null),
        BadgeFragmentProvider(DEFAULT_TEMPLATE), EventPassScannerProvider(DEFAULT_TEMPLATE)
    ))

    fun isFeatureSupported(featureId: String?): Boolean = featureId != null && FEATURES.contains(featureId)

    fun canHandle(path: String?): Boolean = isFeatureSupported(path)

    fun createDestination(featureId: String, data: String?): DeepLinkRouter.Destination {
        val arguments = Bundle()
        arguments.putString(PTHostFragment.ARG_FEATURE, featureId)
        arguments.putString(PTHostFragment.ARG_DATA, data)
        return DeepLinkRouter.Destination(PTHostFragment::class.java, arguments)
    }

    /** The PT fragment of a feature, or null when its route does not accept the data. */
    @SuppressLint("HardwareIds")
    fun createFragment(featureId: String, data: String?): PTBaseFragment? {
        ensureCore()
        if (featureId == "deviceidwebview") {
            val url = Uri.decode(data ?: return null)
            val deviceId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
            return PTCore.getHub().newWebFragment(url, "deviceId" to deviceId)
        }
        if (featureId == "webregistration") {
            // ?url=<registration page>&redirect=<page after the registration>, both encoded
            val query = Uri.parse(data ?: return null)
            return PTCore.getHub().newRedirectFragment(query.getQueryParameter("url") ?: return null, query.getQueryParameter("redirect") ?: return null)
        }
        if (featureId == "fancam") return if (data == "gallery") PTCore.getHub().newGalleryFragment() else PTCore.getHub().newOverlayListFragment()
        val path = featureId + (data?.let { if (it.startsWith("?")) it else "/$it" } ?: "")
        return router.resolve(Uri.parse("goevent://pt/route/$path"))
    }

    private fun ensureCore() {
        try {
            PTCore.getInstance()
        } catch (e: UnsupportedOperationException) {
            PTCore.init(
                context,
                userConfig = router
            )
        }
    }

    companion object {
        /** The event pass, its scanner and the badges in the PT modules' default style: the app gives no style of its own, only the badge dialog's close button (read without a check), in its plainest form. */
        private val DEFAULT_TEMPLATE = PTDirectTemplateFetcher("""{"Detail": {"CloseBtn": {}}}""")
        private val FEATURES = setOf("badges", "checkin", "scantowin", "survey", "eventpass", "fancam", "deviceidwebview", "webregistration")

        @SuppressLint("StaticFieldLeak")
        private var instance: PTGOFactory? = null

        fun from(context: Context): PTGOFactory {
            return instance ?: PTGOFactory(context.applicationContext).also { instance = it }
        }
    }
}
