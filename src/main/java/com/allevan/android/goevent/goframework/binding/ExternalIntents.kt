/*
 * Builds intents for leaving the app and supplies a few related strings. createShareIntent asks
 * getAppPackageFor for a package that matches the URL and asks isPackageInstalled whether it is
 * present; the answer decides between a launch intent and a plain view intent.
 */
package com.allevan.android.goevent.goframework.binding

import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.net.Uri
import java.net.URISyntaxException
import com.allevan.android.goevent.goframework.manager.TextManager as GOTextManager

class ExternalIntents {

    companion object {

        fun createShareIntent(context: Context?, url: String?): Intent? {
            val packageName = getAppPackageFor(url)

            // When the package is installed, its launch intent is returned; this is null for a
            // null context or for a package with no launcher entry. Otherwise the URL is viewed
            // with whatever app handles it.
            return if (isPackageInstalled(context, packageName)) {
                context?.packageManager?.getLaunchIntentForPackage(packageName)
            } else {
                Intent(Intent.ACTION_VIEW, Uri.parse(url))
            }
        }

        fun getFestivalName(context: Context?): String {
            val festivalString = "festivalname"
            val appPackage = "com.allevan.sampleevent"
                    .replace("com.allevan.android.", "", false)

            // Text 502315, with each occurrence of festivalname replaced by the package string.
            return GOTextManager.from(context).getText(502315)
                    .replace(festivalString.toRegex(), appPackage)
        }

        /** The intent an "intent://" link describes, or null when the link is malformed. */
        fun parseIntentUri(context: Context?, url: String): Intent? =
                try {
                    Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
                } catch (e: URISyntaxException) {
                    null
                }

        /** The store page of the Deezer app, which the audio dialog offers when the app is not installed. */
        fun getAudioExtraUrl(context: Context?): String = "market://details?id=deezer.android.app"

        private fun getAppPackageFor(url: String?): String {
            // The first matching keyword wins; a null or unmatched URL gives an empty package
            // name.
            return when {
                url?.contains("facebook") == true -> "com.facebook.katana"
                url?.contains("twitter") == true -> "com.twitter.android"
                url?.contains("instagram") == true -> "com.instagram.android"
                else -> ""
            }
        }

        /**
         * A null context yields false, because the lookup result is then null.
         */
        fun isPackageInstalled(context: Context?, packageName: String) =
                try {
                    val info: ApplicationInfo? = context?.packageManager?.getApplicationInfo(packageName, 0)
                    (null != info)
                } catch (e: PackageManager.NameNotFoundException) {
                    false
                }
    }
}
