package com.welredor.android.alias

import com.welredor.android.provider.AliasProvider

/** The identity the app sets, as the alias "default"; a listener registered later is told the last one. */
internal class DefaultAliasProvider : AliasProvider {
    private var listener: AliasProvider.AliasProviderListener? = null
    private var identity: String? = null

    @Synchronized
    fun setIdentity(userId: String) {
        identity = userId
        listener?.onAliasUpdated(TAG, userId)
    }

    @Synchronized
    override fun register(listener: AliasProvider.AliasProviderListener?) {
        this.listener = listener
        identity?.let { listener?.onAliasUpdated(TAG, it) }
    }

    companion object {
        const val TAG = "default"
    }
}
