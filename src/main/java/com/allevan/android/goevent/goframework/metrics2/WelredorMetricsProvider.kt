/*
 * Sends selected app screens to the Welredor SDK as named events, but only when
 * PartnerType.partnerByName() is true and the consent provider reports the Welredor vendor as
 * active. The client is created only during construction, and only when partnerByName() is true at
 * that moment; it uses the stored user id as its identity. Otherwise the client stays null and
 * tracking sends nothing. Tracking maps the event's feature name (the screen) and its type (the
 * page), plus selected parameters, to Welredor event names and properties. User properties and
 * flush are empty here.
 */
package com.allevan.android.goevent.goframework.metrics2

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.allevan.android.goevent.goframework.binding.PreferenceKeys
import com.allevan.android.goevent.goframework.codec.SecurePreferences
import com.allevan.android.goevent.goframework.evidon.ConsentProvider
import com.allevan.android.goevent.goframework.evidon.Vendor
import com.allevan.android.goevent.goframework.manager.PartnerType
import com.allevan.android.goevent.goframework.metrics.MetricEvent
import com.welredor.android.EventProperties
import com.welredor.android.Welredor
import java.util.HashMap
import java.util.UUID

class WelredorMetricsProvider(private val applicationContext: Application) : MetricsProvider(applicationContext) {

    private val consentProvider: ConsentProvider = ConsentProvider.from(applicationContext)
    private val prefs: SecurePreferences = SecurePreferences("goevent", applicationContext)
    /**
     * The app label is resolved once and sent as "appName" with every event.
     */
    private val appName = applicationContext.applicationInfo.loadLabel(applicationContext.packageManager).toString()
    /**
     * Remains null if partnerByName() was false at construction, even if it later returns true.
     */
    private var welredor: Welredor? = null

    init {
        if (PartnerType.partnerByName()) {
            // Falls back to an empty identity when no user id is stored.
            val userId = SecurePreferences("goevent", context).getString(PreferenceKeys.getGcUserId(), "")
            val projectKey = UUID.fromString("00000000-0000-0000-0000-000000000001")
            val organizationKey = UUID.fromString("00000000-0000-0000-0000-000000000002")
            welredor = Welredor(applicationContext, projectKey, organizationKey, identity = userId)
        }
    }

    override fun trackEvent(feature: MetricEvent) {
        // Both conditions are checked here, and consent is checked again inside
        // trackWelredorEvent.
        if (PartnerType.partnerByName() && consentProvider.isVendorActive(Vendor.WELREDOR))
            trackWelredorEvent(appName, feature.feature.name, feature.type, feature.params)
    }

    override fun getProviderType(): ProviderType {
        return ProviderType.WELREDOR
    }

    /**
     * The activity is ignored, so this behaves exactly like trackEvent.
     */
    override fun trackEventWithActivity(feature: MetricEvent, activity: Activity) {
        trackEvent(feature)
    }

    override fun setUserProperties(bundle: Bundle) {
    }

    override fun flush() {
    }

    /**
     * Each block matches a different screen name, so any one event sends at most one Welredor
     * event. Unmatched screens send nothing, and a missing parameter is sent as "".
     */
    private fun trackWelredorEvent(appName: String, screenName: String, pageName: String, params: HashMap<String, String>) {
        if (consentProvider.isVendorActive(Vendor.WELREDOR)) {
            val eventTracker = welredor?.eventTracker()
            if (eventTracker != null) {
                // Every page of the Authentication screen sends Login, with the page name as
                // "login" and the "method" parameter as "type".
                if (screenName.contentEquals("Authentication"))
                    eventTracker.track("Login", EventProperties.from(
                            "appName" to appName,
                            "login" to pageName,
                            "type" to (params["method"] ?: "")))
                if (screenName.contentEquals("Streaming")) {
                    // Only the track_player page of the Streaming screen is sent; other Streaming
                    // pages send nothing.
                    if (pageName.contentEquals("track_player"))
                        eventTracker.track("TrackPlayer", EventProperties.from(
                                "appName" to appName,
                                "artistName" to (params["label"] ?: ""),
                                "trackName" to (params["item_name"] ?: ""),
                                "platform" to (params["content_type"] ?: "")))
                }
                if (screenName.contentEquals("Permissions")) {
                    // The permission flags come from stored preferences rather than from the event
                    // parameters, and each defaults to false when absent.
                    val location = prefs.getBoolean(PreferenceKeys.getLocationPermission(), false)
                    val notification = prefs.getBoolean(PreferenceKeys.getNotificationPermission(), false)
                    val camera = prefs.getBoolean(PreferenceKeys.getPhotoPermission(), false)

                    eventTracker.track("Permissions", EventProperties.from(
                            "appName" to appName,
                            "Permissions" to pageName,
                            "location" to location,
                            "notification" to notification,
                            "camera" to camera))
                }
                if (screenName.contentEquals("Artist")) {
                    // artist_details sends ViewArtist and artist_detail_link sends LinkArtist,
                    // whose linkName is then always "artist_detail_link"; other Artist pages send
                    // nothing.
                    if (pageName.contentEquals("artist_details"))
                        eventTracker.track("ViewArtist", EventProperties.from(
                                "appName" to appName,
                                "artistName" to (params["item_name"] ?: "")))
                    else if (pageName.contentEquals("artist_detail_link"))
                        eventTracker.track("LinkArtist", EventProperties.from(
                                "appName" to appName,
                                "artistName" to (params["origin"] ?: ""),
                                "linkName" to pageName,
                                "destination" to (params["destination"] ?: "")))

                }
                if (screenName.contentEquals("Notifications")) {
                    // Casting a missing "item_id" to Any throws, and the catch then sends the same
                    // event without an id; an exception from the first track call also leads to
                    // this resend.
                    try {
                        eventTracker.track("Notification", EventProperties.from(
                                "appName" to appName,
                                "notificationType" to pageName,
                                "id" to (params["item_id"] as Any)))
                    } catch (e: Exception) {
                        eventTracker.track("Notification", EventProperties.from(
                                "appName" to appName,
                                "notificationType" to pageName))
                    }

                }
                if (screenName.contentEquals("Favorites")) {
                    // Any page other than user_favorites_add counts as "delete", so
                    // user_favorites_remove yields type "delete".
                    val type = if (pageName.contentEquals("user_favorites_add")) "create" else "delete"

                    eventTracker.track("Favorite", EventProperties.from(
                            "appName" to appName,
                            "type" to type,
                            "artistName" to (params["item_name"] ?: "")))
                }

            }
        }
    }

    companion object
}
