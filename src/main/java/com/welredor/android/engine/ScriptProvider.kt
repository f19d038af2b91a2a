package com.welredor.android.engine

/** The project's engine script, once fetched. */
interface ScriptProvider {
    fun getFetchedScript(): String?
}
