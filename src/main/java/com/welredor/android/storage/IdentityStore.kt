package com.welredor.android.storage

import com.welredor.android.alias.UserIdProviderImpl
import com.welredor.android.storage.room.EventDao
import io.reactivex.Completable

/** Gives the events stored without a user the current user id, so that they can be published. */
internal class IdentityStore(
    private val userIdProvider: UserIdProviderImpl,
    private val eventDao: EventDao
) {
    fun syncUserId(): Completable =
        userIdProvider.observeUserId()
            .switchMap { userId ->
                eventDao.countAll().toObservable()
                    .distinctUntilChanged()
                    .concatMapSingle { eventDao.getUnassignedEvents() }
                    .filter { it.isNotEmpty() }
                    .map { events -> eventDao.updateEvents(events.map { it.copy(userId = userId) }) }
            }
            .ignoreElements()
}
