package com.telrenia.module.ptcore.preload

import com.telrenia.module.ptcore.PTCore
import com.telrenia.module.ptcore.api.Session
import com.telrenia.module.ptcore.media.MediaLoader

/**
A task that runs against an API session, optionally selected by key.
*/
abstract class ApiTask {
    private val core: PTCore = PTCore.getInstance()

    protected fun getCore(): PTCore = core

    abstract suspend fun run()

    protected fun api(): Session = api(null)

    protected fun ml(): MediaLoader = core.mediaProvider

    protected val media: MediaLoader get() = ml()

    protected fun media(): MediaLoader = ml()

    protected fun api(key: String?): Session = if (key != null) core.getSession(key) else core.getSession()
}
