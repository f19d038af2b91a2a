package com.welredor.android.storage.room

import com.welredor.android.storage.room.entity.CachedEvent
import io.reactivex.Flowable
import io.reactivex.Single
import java.util.Date

/** The `events` table: events wait here for a user id and for publishing. */
abstract class EventDao {
    abstract fun getEventsForUser(userId: String?): Single<List<CachedEvent>>
    abstract fun countUnpublished(): Flowable<Int>
    protected abstract fun countWithoutUser(): Flowable<Int>
    abstract fun getUnassignedEvents(): Single<List<CachedEvent>>
    abstract fun getUnpublishedEvents(): Single<List<CachedEvent>>
    protected abstract fun insertEvents(vararg events: CachedEvent): List<Long>
    abstract fun getEventCount(): Int
    abstract fun updateEvents(events: List<CachedEvent>): Int
    abstract fun deleteEventsForUser(userId: String?)
    abstract fun updateEventWelredorId(eventId: Long, time: Date, welredorId: String?)
    protected abstract fun deleteOldestEvents(limit: Int): Int
    abstract fun countAll(): Flowable<Int>

    /** Inserts the events, first dropping the oldest ones so that the table keeps at most [maxTableSize] rows. */
    open fun insertEventsLimited(maxTableSize: Int, vararg events: CachedEvent): List<Long> {
        val overflow = getEventCount() + events.size - maxTableSize
        if (overflow > 0) deleteOldestEvents(overflow)
        return insertEvents(*events)
    }
}
