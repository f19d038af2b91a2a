package com.allevan.android.goevent.modules.base.audio.streamingservice.spotify

import com.allevan.android.goevent.goframework.audio.AudioType
import com.allevan.android.goevent.goframework.audio.GOAudioTrackItem
import com.allevan.android.goevent.goframework.audio.spotify.SpotifyAuthHelper
import com.allevan.android.goevent.modules.base.audio.AbstractAudioPlaylistService
import org.json.JSONObject

/**
 * Loads the tracks of a Spotify playlist, album or track link (spotify:… uri or open.spotify.com url)
 * from the Spotify Web API with the logged-in user's token; each track is played by its spotify: uri.
 */
class SpotifyService : AbstractAudioPlaylistService(TAG) {

    override fun loadTracks(link: String): ArrayList<GOAudioTrackItem> {
        val parts = link.substringBefore('?').split(':', '/').filter { it.isNotEmpty() }
        val typeIndex = parts.indexOfLast { it == "playlist" || it == "album" || it == "track" }
        if (typeIndex < 0 || typeIndex + 1 >= parts.size) return arrayListOf()
        val type = parts[typeIndex]
        val id = parts[typeIndex + 1]
        val path = when (type) {
            "playlist" -> "playlists/$id/tracks"
            "album" -> "albums/$id"
            else -> "tracks/$id"
        }
        val request = SpotifyAuthHelper.createAuthorizedRequest("https://api.spotify.com/v1/$path", applicationContext).build()
        val response = httpClient().newCall(request).execute()
        if (!response.isSuccessful) {
            throw RuntimeException("Http error ${response.code} ${response.message}")
        }
        val json = JSONObject(response.body?.string() ?: "{}")
        val tracks = ArrayList<GOAudioTrackItem>()
        when (type) {
            "playlist" -> json.optJSONArray("items")?.let { items ->
                for (i in 0 until items.length()) items.getJSONObject(i).optJSONObject("track")?.let { tracks.add(parseTrack(it, null, link)) }
            }
            "album" -> json.optJSONObject("tracks")?.optJSONArray("items")?.let { items ->
                for (i in 0 until items.length()) tracks.add(parseTrack(items.getJSONObject(i), json, link))
            }
            else -> tracks.add(parseTrack(json, null, link))
        }
        return tracks
    }

    private fun parseTrack(track: JSONObject, albumOfList: JSONObject?, link: String): GOAudioTrackItem {
        val item = GOAudioTrackItem(AudioType.AudioTypeSpotify, link)
        val album = albumOfList ?: track.optJSONObject("album")
        item.setTitle(track.optString("name"))
        item.setArtistName(track.optJSONArray("artists")?.optJSONObject(0)?.optString("name"))
        item.setAlbumName(album?.optString("name"))
        item.setSourceUrl(track.optString("uri"))
        item.setIdentifier(track.optJSONObject("external_urls")?.optString("spotify"))
        item.setDuration(track.optLong("duration_ms"))
        album?.optJSONArray("images")?.let { images ->
            if (images.length() > 0) item.setCoverUrl(images.getJSONObject(0).optString("url"))
            if (images.length() > 0) item.setThumbnailUrl(images.getJSONObject(images.length() - 1).optString("url"))
        }
        return item
    }

    companion object {
        private val TAG = SpotifyService::class.java.simpleName
    }
}
