package com.welredor.android.storage

import com.welredor.android.client.ClientContextProvider
import com.welredor.android.common.Logger
import com.welredor.android.config.ConfigProvider
import com.welredor.android.storage.room.EventDao

/** Saves the engine's own events in the events table. */
internal class EventSaver(
    private val eventDao: EventDao,
    private val sessionIdProvider: SessionIdProviderImpl,
    private val clientContextProvider: ClientContextProvider,
    private val configProvider: ConfigProvider,
    private val logger: Logger
)
