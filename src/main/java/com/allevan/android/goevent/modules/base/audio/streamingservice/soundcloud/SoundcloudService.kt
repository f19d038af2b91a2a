package com.allevan.android.goevent.modules.base.audio.streamingservice.soundcloud

import com.allevan.android.goevent.goframework.audio.AudioType
import com.allevan.android.goevent.goframework.audio.GOAudioTrackItem
import com.allevan.android.goevent.modules.base.audio.AbstractAudioPlaylistService
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Request
import org.json.JSONObject

/**
 * Loads the tracks of a SoundCloud link (a track or a set) through the SoundCloud API's
 * resolve endpoint; each track is played from its stream url.
 */
class SoundcloudService : AbstractAudioPlaylistService(TAG) {

    override fun loadTracks(link: String): ArrayList<GOAudioTrackItem> {
        val url = "https://api.soundcloud.com/resolve".toHttpUrl().newBuilder()
            .addQueryParameter("url", link)
            .addQueryParameter("client_id", CLIENT_ID)
            .build()
        val response = httpClient().newCall(Request.Builder().url(url).build()).execute()
        if (!response.isSuccessful) {
            throw RuntimeException("Http error ${response.code} ${response.message}")
        }
        val json = JSONObject(response.body?.string() ?: "{}")
        val tracks = ArrayList<GOAudioTrackItem>()
        val list = json.optJSONArray("tracks")
        if (list != null) {
            for (i in 0 until list.length()) tracks.add(parseTrack(list.getJSONObject(i), link))
        } else if (json.optString("kind") == "track") {
            tracks.add(parseTrack(json, link))
        }
        return tracks
    }

    private fun parseTrack(track: JSONObject, link: String): GOAudioTrackItem {
        val item = GOAudioTrackItem(AudioType.AudioTypeSoundcloud, link)
        item.setTrackId(track.optLong("id"))
        item.setTitle(track.optString("title"))
        item.setArtistName(track.optJSONObject("user")?.optString("username"))
        item.setIdentifier(track.optString("permalink_url"))
        item.setDuration(track.optLong("duration"))
        track.optString("stream_url").takeIf { it.isNotEmpty() }?.let { item.setSourceUrl("$it?client_id=$CLIENT_ID") }
        track.optString("artwork_url").takeIf { it.isNotEmpty() && it != "null" }?.let {
            item.setArtUrl(it.replace("-large.", "-t500x500."))
            item.setThumbnailUrl(it)
        }
        return item
    }

    companion object {
        private val TAG = SoundcloudService::class.java.simpleName
        private const val CLIENT_ID = "YOUR_SOUNDCLOUD_CLIENT_ID"
    }
}
