/*
 * Static app facts for UI binding: share and store URLs, the version code and name read from the
 * package manager, debug and version strings built from the update, map and text managers, and a
 * cached fine-location permission check. Most methods take a Context and read either from it or
 * from a manager obtained through from(context). Only the permission check keeps state between
 * calls.
 */
package com.allevan.android.goevent.goframework.binding

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import com.allevan.android.goevent.goframework.manager.TextManager as GOTextManager
import com.allevan.android.goevent.goframework.manager.UpdateManager as GOUpdateManager
import com.allevan.android.goevent.goframework.manager.map.MapManager as GOMapManager

object AppInfo {

    /**
     * Lets Java callers reach the object as AppInfo.shared.
     */
    @JvmField val shared = this

    private const val baseUrl = "https://share.example/app/"
    private const val marketPrefix = "market://details?id="
    // Int.MIN_VALUE until the permission state has been determined
    private var locationPermissionState = Int.MIN_VALUE

    fun buildShareUrl(context: Context, debug: Boolean = false): String =
            baseUrl + "sampleevent-2020" + (if (debug) " " else "")

    /**
     * Returns the installed package's versionCode, or fallback when the package lookup throws.
     */
    fun getVersionCode(context: Context, fallback: Int): Int {
        val packageName: String = context.packageName
        var version = fallback
        try {
            val pInfo = context.packageManager.getPackageInfo(packageName, 0)
            version = pInfo.versionCode
        } catch (e: Exception) {
        }
        return version
    }

    fun getShareUrl(context: Context): String = buildShareUrl(context)

    fun getMarketUrl(context: Context): String = marketPrefix + context.packageName

    /**
     * Builds an HTML fragment: the pending and total update counts on one line, then the HTML
     * venue names, each line ended by a br tag.
     */
    fun getDebugInfo(context: Context): String {
        return "S:" + GOUpdateManager.from(context).pendingUpdates + " - I:" +
                GOUpdateManager.from(context).updateTotal + "<br />M:" +
                GOMapManager.from(context).venueNamesHtml + "<br />"
    }

    fun getSecondaryVersion(context: Context): String = GOUpdateManager.from(context).updateTotal.toString()

    fun getMapInfo(context: Context): String = GOMapManager.from(context).venueNames

    fun getProjectName(context: Context): String = GOTextManager.from(context).getText(1)

    fun getVersionName(context: Context): String {
        return try {
            context.packageManager.getPackageInfo(context.packageName, 0).versionName
        } catch (e: Exception) {
            ""
        }
    }

    fun getAppVersion(): String = "6.65.0"

    fun getPrimaryVersion(context: Context): String = GOUpdateManager.from(context).pendingUpdates.toString()

    /**
     * A granted result is cached for the life of the object, so after one grant later calls skip
     * the package manager; a denied or undetermined state is checked again on each call. A null
     * context leaves the state untouched and always yields false.
     */
    fun hasFineLocation(context: Context?): Boolean {
        if (locationPermissionState != PackageManager.PERMISSION_GRANTED) {
            val permChecker = context?.packageManager?.checkPermission(
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    context.packageName)

            if (permChecker == PackageManager.PERMISSION_GRANTED) {
                locationPermissionState = PackageManager.PERMISSION_GRANTED
            } else if (permChecker == PackageManager.PERMISSION_DENIED) {
                locationPermissionState = PackageManager.PERMISSION_DENIED
            }
        }
        return (context != null && locationPermissionState == PackageManager.PERMISSION_GRANTED)
    }
}
