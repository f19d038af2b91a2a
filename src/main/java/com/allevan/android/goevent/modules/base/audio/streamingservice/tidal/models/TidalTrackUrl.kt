package com.allevan.android.goevent.modules.base.audio.streamingservice.tidal.models

object TidalTrackUrl {
    data class Payload(val urls: List<String>?)
}
