package com.allevan.android.goevent.modules.base.audio.streamingservice.tidal.models

object TidalTracks {
    data class Payload(val items: List<Item>?)
    data class Item(val album: Album?, val artist: Artist?, val id: Int, val title: String?, val url: String?, var mp3Url: String?)
    data class Artist(val name: String?)
    data class Album(val cover: String?, val title: String?)
}
