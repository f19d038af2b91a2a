package com.welredor.android.alias

import com.welredor.android.common.Logger
import com.welredor.android.common.Repository
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

/** The user id, kept in the repository; a new one from [userIdFunc] on first use. */
internal class UserIdProviderImpl(
    private val repository: Repository,
    private val logger: Logger,
    private val userIdFunc: () -> String
) : UserIdStore {

    private val userIds: BehaviorSubject<String> by lazy { BehaviorSubject.createDefault(getUserId()) }

    @Synchronized
    fun getUserId(): String =
        repository.get(KEY_USER_ID) ?: userIdFunc().also { repository.store(KEY_USER_ID, it) }

    override fun observeUserId(): Observable<String> = userIds.distinctUntilChanged()

    @Synchronized
    override fun setUserId(userId: String) {
        logger.debug("User id $userId")
        repository.store(KEY_USER_ID, userId)
        userIds.onNext(userId)
    }

    companion object {
        private const val KEY_USER_ID = "userId"
    }
}
