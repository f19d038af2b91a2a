package com.allevan.android.goevent.modules.base.audio

import android.content.BroadcastReceiver
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.IntentFilter

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

/**
 * Create an AudioLifecycleObserver that registers a receiver for audio player broadcasts while
 * started and keeps the callback informed of playback state changes.
 *
 * @param context  Context used to register the receiver.
 * @param callback Callback to receive playback state updates.
 */
class AudioLifecycleObserver(private val context: ContextWrapper, private val callback: AudioStatusListener) : LifecycleObserver {

    /**
     * A missing status extra is passed on as -1. Actions other than the two handled ones never
     * reach the callback.
     */
    private val playerReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
            val action = intent.action
            val status = intent.getIntExtra("com.allevan.android.goevent.gcframework.audio.STATUS", -1)

            if ("com.allevan.android.goevent.gcframework.audio.action.PLAYBACK_STATE_CHANGED" == action) {
                callback.onAudioStatusChanged(status)
            } else if ("com.allevan.android.goevent.gcframework.audio.action.PLAYBACK_PROGRESS" == action) {
                callback.onAudioStatusProgress(status)
            }
        }
    }

    /**
     * ON_START registers and ON_STOP unregisters, so the two must stay paired. Unregistering a
     * receiver that is not registered throws IllegalArgumentException.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun connectReceiver() {
        val filter = IntentFilter()
        filter.addAction("com.allevan.android.goevent.gcframework.audio.action.PLAYBACK_STATE_CHANGED")
        filter.addAction("com.allevan.android.goevent.gcframework.audio.action.PLAYBACK_PROGRESS")
        // An intent matches only if each of its categories is listed in this filter. Here that is
        // this app's package name or the audio service category.
        filter.addCategory(context.packageName)
        filter.addCategory("com.allevan.android.goevent.gcframework.audio.category.AUDIO_SERVICE")
        context.registerReceiver(playerReceiver, filter)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun disconnectReceiver() {
        context.unregisterReceiver(playerReceiver)
    }
}
