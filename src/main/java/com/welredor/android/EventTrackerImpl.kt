package com.welredor.android

import android.net.Uri
import com.welredor.android.client.ClientContextProvider
import com.welredor.android.common.Logger
import com.welredor.android.config.ConfigProvider
import com.welredor.android.errors.ErrorReporter
import com.welredor.android.event.api.model.GeoIspInformation
import com.welredor.android.storage.GeoInformationProvider
import com.welredor.android.storage.SessionIdProviderImpl
import com.welredor.android.storage.room.EventDao
import com.welredor.android.storage.room.entity.CachedEvent
import io.reactivex.Completable
import io.reactivex.schedulers.Schedulers
import java.util.Date

/**
 * Stores tracked events in the events table (through [scriptEventDao]), where they wait for a user id and
 * for publishing; each event carries the session, the page (title, url, referrer) and, once [tracking]
 * has fetched it, the device's geo and ISP information.
 */
internal class EventTrackerImpl(
    private val sessionIdProvider: SessionIdProviderImpl,
    private val geoInformationProvider: GeoInformationProvider,
    private val scriptEventDao: EventDao,
    private val configProvider: ConfigProvider,
    private val clientContextProvider: ClientContextProvider,
    private val errorReporter: ErrorReporter,
    private val logger: Logger
) : EventTracker {

    @Volatile
    private var geoInformation: GeoIspInformation? = null

    fun tracking(): Completable =
        geoInformationProvider.getGeoIsp()
            .doOnSuccess { geoInformation = it }
            .ignoreElement()
            .doOnError { logger.error("Error fetching geo information", it) }
            .onErrorComplete()

    override fun track(eventName: String, properties: EventProperties?) {
        val client = clientContextProvider.getClientInfo()
        val eventProperties = HashMap<String, Any>(properties?.toMap() ?: emptyMap())
        eventProperties["client"] = listOfNotNull(
            client.title?.let { "title" to it },
            client.url?.let { "url" to it },
            client.referrer?.let { "referrer" to it },
            "user_agent" to client.userAgent
        ).toMap()
        geoInformation?.let { eventProperties["geo_info"] = it.toMap() }
        val event = CachedEvent(
            userId = null,
            name = eventName,
            time = Date(),
            sessionId = sessionIdProvider.sessionId(),
            visitId = clientContextProvider.visitId,
            segments = null,
            properties = eventProperties
        )
        Completable.fromAction { scriptEventDao.insertEventsLimited(MAX_EVENTS, event) }
            .subscribeOn(Schedulers.io())
            .subscribe({ logger.debug("Tracked event $eventName") }, { errorReporter.report("Error tracking event $eventName", it) })
    }

    fun trackPageView(properties: EventProperties?, title: String?, url: Uri?, referrer: Uri?) {
        clientContextProvider.newVisit()
        title?.let { clientContextProvider.setTitle(it) }
        url?.let { clientContextProvider.setUrl(it) }
        clientContextProvider.setReferrer(referrer)
        track(PAGE_VIEW, properties)
    }

    companion object {
        const val PAGE_VIEW = "Pageview"
        private const val MAX_EVENTS = 1000
    }
}
