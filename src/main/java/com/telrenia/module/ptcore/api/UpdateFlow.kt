package com.telrenia.module.ptcore.api

import kotlinx.coroutines.channels.BroadcastChannel
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.filter

class UpdateFlow {
    private val updates = BroadcastChannel<String>(1)

    // Subscription that only receives updates for the given path.
    fun onUpdate(path: String): ReceiveChannel<String> {
        return updates.openSubscription().filter {
            it == path
        }
    }
}
