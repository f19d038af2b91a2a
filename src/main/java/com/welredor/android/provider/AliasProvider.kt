package com.welredor.android.provider

/** A source of aliases of the user; it tells its listener when an alias changes. */
interface AliasProvider {
    fun register(listener: AliasProviderListener?)

    interface AliasProviderListener {
        fun onProviderError(provider: String, t: Throwable)
        fun onAliasCleared(key: String)
        fun onAliasUpdated(key: String, value: String)
    }
}
