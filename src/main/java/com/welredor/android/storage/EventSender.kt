package com.welredor.android.storage

import com.welredor.android.common.Logger
import com.welredor.android.config.ConfigProvider
import com.welredor.android.event.api.EventApi
import com.welredor.android.metrics.MetricTracker
import com.welredor.android.network.NetworkErrorHandler
import com.welredor.android.storage.room.EventDao
import com.welredor.android.storage.room.entity.CachedEvent
import io.reactivex.Completable
import java.util.Date

/**
 * Publishes the events that have a user and are not yet published, in one batch each time their count
 * changes; the server's id and time of each event are stored with it.
 */
internal class EventSender(
    private val eventApi: EventApi,
    private val eventDao: EventDao,
    private val networkErrorHandler: NetworkErrorHandler,
    private val metricTracker: MetricTracker,
    private val logger: Logger,
    private val configProvider: ConfigProvider
) {
    fun sendEvents(): Completable =
        eventDao.countUnpublished()
            .filter { it > 0 }
            .onBackpressureLatest()
            .concatMapCompletable({ publish() }, 1)

    private fun publish(): Completable =
        eventDao.getUnpublishedEvents()
            .flatMap { events ->
                eventApi.trackEvents(events.map { it.toBody() })
                    .compose(networkErrorHandler.retryWhenConnected())
                    .doOnSuccess { answers ->
                        events.zip(answers).forEach { (event, answer) ->
                            val time = (answer["time"] as? Number)?.let { Date(it.toLong()) } ?: event.time
                            eventDao.updateEventWelredorId(event.id, time, answer["id"] as? String)
                        }
                    }
            }
            .ignoreElement()
            .compose(networkErrorHandler.logError { "Error publishing events" })
            .onErrorComplete()

    private fun CachedEvent.toBody(): Map<String, Any?> = mapOf(
        "user_id" to userId,
        "name" to name,
        "time" to time.time,
        "session_id" to sessionId,
        "view_id" to visitId,
        "segments" to segments,
        "properties" to properties
    )
}
