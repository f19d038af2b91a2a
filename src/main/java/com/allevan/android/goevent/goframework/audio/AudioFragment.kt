/*
 * Base fragment for audio screens that ties playback into the sync lifecycle of SyncFragment. It
 * syncs on create only when a subclass supplies a playback intent, and it reports pending data
 * changes as sync errors. It also exposes the audio service looked up under the key "audio".
 */
package com.allevan.android.goevent.goframework.audio

import android.content.Intent
import android.os.Bundle
import com.allevan.android.goevent.goframework.SyncFragment
import com.allevan.android.goevent.goframework.manager.AudioPlayerManager as GOAudioManager

abstract class AudioFragment : SyncFragment() {
    val audioManager: GOAudioManager
        get() = getProgressIndicator()

    val playerManager: GOAudioManager
        get() = audioManager

    override fun shouldSyncOnCreate(): Boolean {
        // getSyncIntent goes through createServiceIntent to createPlaybackIntent, which returns
        // null by default. A subclass that overrides neither method therefore never syncs on
        // create.
        return syncIntent != null
    }

    override fun getSyncIntent(): Intent? = createServiceIntent()

    protected open fun createServiceIntent(): Intent? = createPlaybackIntent()

    protected open fun createPlaybackIntent(): Intent? = null

    open fun onPlaybackChanged() {
    }

    override fun onDataChanged(pending: Boolean, data: Bundle) {
        super.onDataChanged(pending, data)
        // The superclass handles the data first; onSyncError fires only for pending changes, and
        // its default body does nothing.
        if (pending) {
            onSyncError(57005, data)
        }
    }

    open fun onSyncError(type: Int, data: Bundle) {
    }

    fun getProgressIndicator(): GOAudioManager {
        // The cast throws ClassCastException if the "audio" service is not an AudioPlayerManager.
        // Both audioManager and playerManager resolve through this method on every access.
        return getGoeventService("audio") as GOAudioManager
    }

    override fun shouldRetainInstance(): Boolean {
        return true
    }
}
