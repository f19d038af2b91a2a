package com.allevan.android.goevent.goframework.audio

import com.allevan.android.goevent.goframework.SyncFragment
import com.allevan.android.goevent.goframework.manager.AudioPlayerManager as GOAudioManager

abstract class AudioFragment : SyncFragment() {
    override fun shouldSyncOnCreate(): Boolean {
        return syncIntent != null
    }

    fun getProgressIndicator(): GOAudioManager {
        return getGoeventService("audio") as GOAudioManager
    }

    override fun shouldRetainInstance(): Boolean {
        return true
    }
}
