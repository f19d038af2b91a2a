package com.welredor.android.storage

import com.welredor.android.alias.UserIdProviderImpl
import com.welredor.android.common.Logger
import com.welredor.android.common.Repository
import com.welredor.android.config.ConfigProvider
import io.reactivex.Observable

/**
 * The session of the user: kept while the user stays the same and active; a new session starts for a new
 * user or after [SESSION_TIMEOUT_MS] without a call.
 */
internal class SessionIdProviderImpl(
    private val repository: Repository,
    private val userIdProvider: UserIdProviderImpl,
    private val configProvider: ConfigProvider,
    private val logger: Logger,
    private val sessionIdFunc: () -> String,
    private val currentTimeFunc: () -> Long
) : SourceProvider {

    @Synchronized
    fun sessionId(): String = session(userIdProvider.getUserId()).sessionId

    override fun observeItems(): Observable<CacheUpdateEvent> =
        userIdProvider.observeUserId().map { session(it) }.distinctUntilChanged()

    @Synchronized
    private fun session(userId: String): CacheUpdateEvent {
        val now = currentTimeFunc()
        val last = repository.get(KEY_LAST_ACTIVE)?.toLongOrNull()
        val sessionId = repository.get(KEY_SESSION_ID)
            .takeIf { repository.get(KEY_SESSION_USER) == userId && last != null && now - last < SESSION_TIMEOUT_MS }
            ?: sessionIdFunc().also {
                logger.debug("New session $it")
                repository.store(KEY_SESSION_ID, it)
                repository.store(KEY_SESSION_USER, userId)
            }
        repository.store(KEY_LAST_ACTIVE, now.toString())
        return CacheUpdateEvent(userId, sessionId)
    }

    companion object {
        const val SESSION_TIMEOUT_MS = 30 * 60 * 1000L
        private const val KEY_SESSION_ID = "sessionId"
        private const val KEY_SESSION_USER = "sessionUserId"
        private const val KEY_LAST_ACTIVE = "sessionLastActive"
    }
}
