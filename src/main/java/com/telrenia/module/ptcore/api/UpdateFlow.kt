/*
 * Lets each caller subscribe to string updates and receive only those equal to a given path.
 */
package com.telrenia.module.ptcore.api

import kotlinx.coroutines.channels.BroadcastChannel
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.produce

class UpdateFlow {
    private val updates = BroadcastChannel<String>(1)

    // Subscription that only receives updates for the given path.
    fun onUpdate(path: String): ReceiveChannel<String> {
        // The subscription is opened before the coroutine starts, so updates broadcast in between
        // are not missed.
        val subscription = updates.openSubscription()
        return GlobalScope.produce {
            // Only exact string matches are forwarded.
            for (it in subscription) if (it == path) send(it)
        }
    }
}
