package com.welredor.android.thirdparty

import com.welredor.android.client.ClientContextProvider
import com.welredor.android.config.ConfigProvider
import com.welredor.android.errors.ErrorReporter
import com.welredor.android.storage.SessionIdProviderImpl
import com.welredor.android.storage.room.EventDao
import com.welredor.android.storage.room.entity.CachedEvent
import java.util.Date

/** Stores freshly fetched third-party data as an event, so that it is published with the user's events. */
internal class ThirdPartyDataEventProcessor(
    private val eventDao: EventDao,
    private val sessionIdProvider: SessionIdProviderImpl,
    private val clientContextProvider: ClientContextProvider,
    private val configProvider: ConfigProvider,
    private val errorReporter: ErrorReporter
) : ThirdPartyDataUpdater {

    override fun update(data: Map<String, List<String>>) {
        try {
            eventDao.insertEventsLimited(
                MAX_EVENTS,
                CachedEvent(
                    userId = null,
                    name = EVENT_NAME,
                    time = Date(),
                    sessionId = sessionIdProvider.sessionId(),
                    visitId = clientContextProvider.visitId,
                    segments = null,
                    properties = mapOf("data" to data)
                )
            )
        } catch (e: Exception) {
            errorReporter.report("Error storing third-party data", e)
        }
    }

    companion object {
        const val EVENT_NAME = "ThirdPartyData"
        private const val MAX_EVENTS = 1000
    }
}
