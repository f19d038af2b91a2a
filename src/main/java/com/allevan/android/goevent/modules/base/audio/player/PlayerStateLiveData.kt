/*
 * Turns audio player broadcasts into PlayerState values. The receiver is registered in onActive,
 * when the first observer becomes active, and unregistered in onInactive, so broadcasts are only
 * received while some observer is started. The filter accepts the progress and state-changed
 * actions, and only intents whose categories are all among the audio service category and this
 * package name. Each accepted broadcast that has both an action and a bundle replaces the current
 * value.
 */
package com.allevan.android.goevent.modules.base.audio.player

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import androidx.lifecycle.LiveData

class PlayerStateLiveData(private val context: Context) : LiveData<PlayerState>() {

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            // A missing status or session id becomes -1.
            val status = intent.getIntExtra("com.allevan.android.goevent.gcframework.audio.STATUS", -1)
            val session = intent.getIntExtra("com.allevan.android.goevent.gcframework.audio.ID", -1)
            val bundle = intent.getBundleExtra("com.allevan.android.goevent.gcframework.audio.BUNDLE")

            // Broadcasts without an action or bundle are dropped, so observers always get a
            // non-null action and arguments.
            if (null != action && null != bundle) {
                this@PlayerStateLiveData.setValue(PlayerState(status, action, session, bundle))
            }
        }
    }

    /**
     * Register the receiver for the audio player broadcasts.
     */
    override fun onActive() {
        super.onActive()

        val filter = IntentFilter()
        filter.addCategory("com.allevan.android.goevent.gcframework.audio.category.AUDIO_SERVICE")
        filter.addCategory(context.packageName)
        filter.addAction("com.allevan.android.goevent.gcframework.audio.action.PLAYBACK_PROGRESS")
        filter.addAction("com.allevan.android.goevent.gcframework.audio.action.PLAYBACK_PROGRESS")
        filter.addAction("com.allevan.android.goevent.gcframework.audio.action.PLAYBACK_STATE_CHANGED")
        context.registerReceiver(receiver, filter)
    }

    override fun onInactive() {
        super.onInactive()

        // Unregistering a receiver that is not registered throws IllegalArgumentException;
        // swallowing it keeps onInactive from failing.
        try {
            context.unregisterReceiver(receiver)
        } catch (e: IllegalArgumentException) {
            // Not registered.
        }

    }

    companion object {
        private val TAG = PlayerStateLiveData::class.simpleName
    }
}
