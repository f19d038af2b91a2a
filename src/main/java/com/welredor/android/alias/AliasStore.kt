package com.welredor.android.alias

import arrow.core.Option

/** Keeps the aliases of the user: [identity] set or cleared (None) under [tag]. */
interface AliasStore {
    fun updateAlias(identity: Option<String>, tag: String, properties: Map<String, Any>? = null)
}
