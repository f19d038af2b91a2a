/*
 * Keeps one process-wide PTCore and Hub, which init builds from the application context and
 * default collaborators; several aliases read them and fail until init has run. The core hands out
 * a cached Session per event id and stores the active event id in preferences under "evt".
 * Construction restores that id in a background coroutine, and switching it stores the new id and
 * sends that event's Session through a one-slot channel.
 */
package com.telrenia.module.ptcore

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.util.LruCache
import com.telrenia.module.ptcore.api.Session
import com.telrenia.module.ptcore.api.identity.DeviceSource
import com.telrenia.module.ptcore.api.device.AndroidIdProvider
import com.telrenia.module.ptcore.api.device.TokenSource
import com.telrenia.module.ptcore.deeplink.DeeplinkRouter
import com.telrenia.module.ptcore.logging.Logger
import com.telrenia.module.ptcore.logging.LoggerImpl
import com.telrenia.module.ptcore.logging.verbose
import com.telrenia.module.ptcore.media.HybridMediaLoader
import com.telrenia.module.ptcore.media.MediaLoader
import com.telrenia.module.ptcore.models.PTUser
import com.telrenia.module.ptcore.shortcut.ShortcutSystem
import com.telrenia.module.ptcore.storage.CacheProvider
import com.telrenia.module.ptcore.storage.CacheProviderImpl
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch

class PTCore private constructor(
    val context: Context,
    val brandId: String,
    val subBrandId: String,
    private val endpoint: String,
    val defaultEventId: String?,
    val authProvider: DeviceSource?,
    val userConfig: DeeplinkRouter,
    val logger: Logger,
    val mediaProvider: MediaLoader,
    val storageProvider: CacheProvider,
    val apiClient: TokenSource,
    @get:JvmName("isDebug") val debug: Boolean,
    private val shortcuts: ShortcutSystem
) {

    companion object {
        @SuppressLint("StaticFieldLeak")
        private var current: PTCore? = null

        @SuppressLint("StaticFieldLeak")
        private lateinit var hub: Hub

        fun requireInstance(): PTCore {
            // Throws UnsupportedOperationException until init has assigned current.
            return current
                ?: throw UnsupportedOperationException("PTCore.init must be called in Application.onCreate() method!")
        }

        /**
         * hub is lateinit, so reading it before init throws UninitializedPropertyAccessException.
         */
        fun requireHub(): Hub = hub

        // The names the modules read the core and the hub by
        val instance: PTCore @JvmName("current") get() = requireInstance()
        @JvmStatic fun getInstance(): PTCore = requireInstance()
        fun getCore(): PTCore = requireInstance()
        fun instance(): PTCore = requireInstance()
        @JvmStatic fun getHub(): Hub = hub
        val configuration: Hub get() = hub
        val coreServices: Hub get() = hub

        fun init(
            context: Context,
            brandId: String = context.getString(R.string.pt_brand_id),
            subBrandId: String = "",
            endpoint: String = context.getString(R.string.pt_endpoint),
            defaultEventId: String? = context.getString(R.string.pt_event_id),
            authProvider: DeviceSource? = null,
            userConfig: DeeplinkRouter = DeeplinkRouter(emptyList()),
            logger: Logger = LoggerImpl(),
            mediaProvider: MediaLoader = HybridMediaLoader(context),
            storageProvider: CacheProvider = CacheProviderImpl(context.applicationContext),
            apiClient: TokenSource = AndroidIdProvider(context),
            debug: Boolean = false,
            shortcuts: ShortcutSystem = ShortcutSystem()
        ) {
            hub = Hub(context.applicationContext)
            // Null and empty event ids both become null, so a getSession call without an argument
            // then throws instead of using an empty id.
            val event = if (TextUtils.isEmpty(defaultEventId)) null else defaultEventId
            current = PTCore(
                context.applicationContext,
                brandId,
                subBrandId,
                endpoint,
                event,
                authProvider,
                userConfig,
                logger,
                mediaProvider,
                storageProvider,
                apiClient,
                debug,
                shortcuts
            )
        }
    }

    /**
     * Declared above the init block, so preferences, the cache and the channel are all initialized
     * before the restore coroutine can use them.
     */
    val preferences = storageProvider.create()

    /**
     * Holds at most 10 Sessions by entry count; the least recently used one is evicted, and a
     * later request for its event id builds a new Session.
     */
    private val sessionCache: LruCache<String, Session> = LruCache(10)
    /**
     * Capacity 1: send suspends while an earlier Session is still buffered.
     */
    private val eventChannel = Channel<Session>(1)

    @JvmOverloads
    fun getSession(eventId: String = this.defaultEventId ?: throw IllegalArgumentException("eventID must be provided either globally via PTCore.init() or through individual module config!")): Session {
        var session = sessionCache[eventId]
        // On a miss, the new Session is cached under the event id, so later calls return the same
        // object until it is evicted.
        if (session == null) {
            session = Session(
                context,
                brandId,
                subBrandId,
                eventId,
                endpoint,
                authProvider,
                apiClient,
                preferences
            )
            sessionCache.put(eventId, session)
        }
        return session
    }

    suspend fun getCurrentUser(): PTUser? {
        // The device id from authProvider wins; otherwise the default event's session token is
        // used; with neither, the user is null.
        val token = when {
            authProvider != null -> (authProvider.getDeviceId())
            defaultEventId != null -> getSession().token()
            else -> null
        }
                return token?.let { PTUser(it) }
    }


    /**
     * Both return the default event's Session, so both throw when no default event id is set.
     */
    fun session(): Session = getSession()

    fun apiClient(): Session = getSession()

    fun shortcutSystem(): ShortcutSystem = shortcuts

    val mediaLoader: MediaLoader get() = mediaProvider

    init {
        current = this // the coroutine below logs through PTCore.instance
        // Restore previously active session
        GlobalScope.launch {
            if (!preferences.hasKey("evt")) verbose("No active event, services standby")
            else setActiveEventId(preferences.getString("evt"))
        }
    }

    fun setActiveEventId(eventId: String) {
        // Runs in a fire-and-forget GlobalScope coroutine, so the call returns before the id is
        // stored or the Session is sent.
        GlobalScope.launch {
            val current = preferences.getString("evt")
            // Assigning the id that is already stored only logs, and skips both the write and the
            // channel send.
            if (eventId == current) {
                verbose("Assigned event is already active")
                return@launch
            }

            preferences.putString("evt", eventId)

            val session = getSession(eventId)
            eventChannel.send(session)
        }
    }

}
