/*
 * Turns an Apple Music catalog JSON response into track items, locating the tracks according to
 * the type of link that was requested. Any org.json failure is rethrown as JsonParsingException,
 * and a link of no known type gives an empty list.
 */
package com.allevan.android.goevent.modules.base.audio.streamingservice.applemusic

import com.allevan.android.goevent.gcframework.util.JsonParsingException
import com.allevan.android.goevent.goframework.audio.GOAudioTrackItem
import org.json.JSONException
import org.json.JSONObject

class AppleMusicTrackParser {
    fun parseTracks(url: String, json: String): ArrayList<GOAudioTrackItem> {
        val trackList = ArrayList<GOAudioTrackItem>()
        try {
            val jObj = JSONObject(json)
            // The type is detected again from the link that built the request, so the branch
            // matches the response shape. Songs arrive as the whole data array, albums and
            // playlists as the first data object, and artist searches under results.
            val urlType = AppleMusicUrls().detectType(url) ?: return trackList
            when (urlType) {
                AppleMusicUrls.UrlType.TRACK -> {
                    val data = jObj.getJSONArray(AppleMusicUrls.ResponseKeys.dataKey)
                    AppleMusicUrls().addTracks(url, data, trackList)
                }
                AppleMusicUrls.UrlType.ALBUM -> {
                    // An empty data array makes getJSONObject(0) throw a JSONException, which is
                    // wrapped below.
                    val data = jObj.getJSONArray(AppleMusicUrls.ResponseKeys.dataKey).getJSONObject(0)
                    AppleMusicUrls().addAlbumTracks(url, data, trackList)
                }
                AppleMusicUrls.UrlType.PLAYLIST -> {
                    val data = jObj.getJSONArray(AppleMusicUrls.ResponseKeys.dataKey).getJSONObject(0)
                    AppleMusicUrls().addPlaylistTracks(url, data, trackList)
                }
                AppleMusicUrls.UrlType.ARTIST -> {
                    val data = jObj.getJSONObject(AppleMusicUrls.ResponseKeys.resultsKey)
                    AppleMusicUrls().addArtistTracks(url, data, trackList)
                }
                else -> {
                }
            }
        } catch (e: JSONException) {
            throw JsonParsingException("Unable to parse JSON stream", e)
        }

        return trackList
    }
}
