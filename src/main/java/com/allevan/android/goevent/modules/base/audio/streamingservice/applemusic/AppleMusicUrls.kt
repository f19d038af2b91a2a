/*
 * Classifies music.apple.com links, turns them into api.music.apple.com catalog URLs, and converts
 * the returned song objects into GOAudioTrackItem entries. detectType and extractId test the same
 * regex patterns, and buildUrl joins the country code, the extracted id and the type's path
 * segment. The add* methods only locate the song array in each response shape, and all of them
 * funnel into addTrack, which appends to the list the caller passes in.
 */
package com.allevan.android.goevent.modules.base.audio.streamingservice.applemusic

import android.content.Context
import com.allevan.android.goevent.goframework.audio.AudioType
import com.allevan.android.goevent.goframework.audio.GOAudioTrackItem
import com.allevan.android.goevent.goframework.manager.TextManager as GOTextManager
import org.json.JSONArray
import org.json.JSONObject

class AppleMusicUrls {
    /**
     * Each constant pairs a link pattern with the catalog path it maps to. ARTIST maps to songs
     * because artist links become a song search rather than a lookup.
     */
    enum class UrlType {
        GENERAL {
            override fun pattern() = ".*/music.apple.com/.*".toRegex()
            override fun urlPath(): String = ""
        },
        ALBUM {
            override fun pattern() = ".*/music.apple.com/.*/album/.*/[0-9]*$".toRegex()
            override fun urlPath() = "albums"
        },
        TRACK {
            override fun pattern() = ".*/music.apple.com/.*/album/.*/[0-9]*\\?i=[0-9]*$".toRegex()
            override fun urlPath() = "songs"
        },
        PLAYLIST {
            override fun pattern() = ".*/music.apple.com/.*/playlist/.*".toRegex()
            override fun urlPath() = "playlists"
        },
        ARTIST {
            override fun pattern() = ".*/music.apple.com/.*/artist/.*/[0-9]*$".toRegex()
            override fun urlPath() = "songs"
        };

        abstract fun pattern(): Regex
        abstract fun urlPath(): String
    }

    /**
     * For .../album/name/123 the id is 123, and for .../album/name/123?i=456 it is 456, the
     * trailing digits. For .../playlist/name/pl.abc?x=1 it is pl.abc, the last segment before any
     * query. For .../artist/some name/789 it is the second-to-last segment, some+name, which
     * buildUrl uses as a search term.
     */
    private fun extractId(url: String): String? = when {
        UrlType.ALBUM.pattern().matches(url) || UrlType.TRACK.pattern().matches(url) -> {
            "[0-9]+$".toRegex().find(url)?.value
        }
        UrlType.PLAYLIST.pattern().matches(url) -> {
            url.replace(".*/([^/?]+).*".toRegex(), "$1")
        }
        UrlType.ARTIST.pattern().matches(url) -> {
            url.split("/").toTypedArray().let { urlParts ->
                if (urlParts.size > 1) {
                    urlParts[urlParts.size - 2].replace(" ", "+")
                } else {
                    null
                }
            }
        }
        else -> {
            null
        }
    }

    /**
     * GENERAL is never returned, so a link that matches only the general pattern yields null like
     * any other unknown link.
     */
    fun detectType(url: String): UrlType? {
        return when {
            UrlType.ALBUM.pattern().matches(url) -> {
                UrlType.ALBUM
            }
            UrlType.TRACK.pattern().matches(url) -> {
                UrlType.TRACK
            }
            UrlType.PLAYLIST.pattern().matches(url) -> {
                UrlType.PLAYLIST
            }
            UrlType.ARTIST.pattern().matches(url) -> {
                UrlType.ARTIST
            }
            else -> {
                null
            }
        }
    }

    private fun extractCountryCode(url: String): String {
        val splitted: Array<String?> = url.split(".com/".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        return if (splitted.size > 1) splitted[1]!!.substring(0, 2) else "us"
    }

    /**
     * Constructs the api.music.apple.com request URL for the item the given link points to
     * @param url URL to construct a request URL for
     * @param urlType The url type
     * @return API URL
     */
    fun buildUrl(url: String, urlType: UrlType): String {
        val countryCode = extractCountryCode(url)
        val id: String? = extractId(url)
        // An album link with id 123 in country us gives /v1/catalog/us/albums/123. An artist link
        // gives /v1/catalog/us/search?term=some+name&limit=10&types=songs.
        val apiUrl: String = if (urlType == UrlType.ARTIST) {
            "/v1/catalog/$countryCode/search?term=$id&limit=10&types=${urlType.urlPath()}"
        } else {
            "/v1/catalog/$countryCode/${urlType.urlPath()}/$id"
        }
        return "https://api.music.apple.com$apiUrl"
    }

    fun addTrack(url: String, item: JSONObject, trackList: ArrayList<GOAudioTrackItem>) {
        val track = GOAudioTrackItem(AudioType.AudioTypeAppleMusic, url)
        // org.json getInt also accepts a numeric string such as "123", while a non-numeric id
        // throws a JSONException.
        track.trackId = item.getInt(TrackKeys.idKey).toLong()
        val attributes = item.getJSONObject(TrackKeys.attributesKey)
        track.title = attributes.getString(TrackKeys.nameKey)
        val previews = attributes.getJSONArray(AttributeKeys.previewsKey)
        // With no previews the source URL stays unset, but the track is still added.
        if (previews.length() > 0) {
            val first = previews.getJSONObject(0)
            val stdQualityUrl = first.getString(TrackKeys.urlKey)
            track.sourceUrl = stdQualityUrl
        }
        track.artistName = attributes.getString(TrackKeys.artistNameKey)
        track.setAlbumName(attributes.getString(AttributeKeys.albumNameKey))
        // Every track from one request carries the requested link as its identifier.
        track.identifier = url
        val artworkUrlTemplate = attributes.getJSONObject(TrackKeys.artworkKey).getString(UrlKeys.urlKey)
        // The artwork URL is a template, so .../{w}x{h}bb.{f} becomes .../300x300bb.png here and
        // .../100x100bb.png for the cover.
        track.artUrl = artworkUrlTemplate
                .replace("{w}", 300.toString())
                .replace("{h}", 300.toString())
                .replace("{f}", "png")
        track.setCoverUrl(artworkUrlTemplate
                .replace("{w}", 100.toString())
                .replace("{h}", 100.toString())
                .replace("{f}", "png"))
        // Every track gets this fixed duration, whatever the response contains.
        track.duration = 30000L
        trackList.add(track)
    }

    /**
     * Returns a localized label for the link's type from the text manager. It returns null for a
     * null link or one that detectType does not recognise.
     */
    fun getTypeLabel(url: String?, context: Context): String? {
        if (url == null) return null
        val urlType = detectType(url)
        val textManager = GOTextManager.from(context)
        return when (urlType) {
            UrlType.PLAYLIST -> {
                textManager.getText(503033)
            }
            UrlType.ALBUM -> {
                textManager.getText(503030)
            }
            UrlType.TRACK -> {
                textManager.getText(503031)
            }
            UrlType.ARTIST -> {
                textManager.getText(503032)
            }
            else -> {
                null
            }
        }

    }

    /**
     * Playlist and album objects share one shape, with the song array under
     * relationships.tracks.data.
     */
    fun addPlaylistTracks(url: String, list: JSONObject, trackList: ArrayList<GOAudioTrackItem>) {
        val data = list.getJSONObject(RelationshipKeys.relationshipsKey)
                .getJSONObject(RelationshipKeys.tracksKey)
                .getJSONArray(ResponseKeys.dataKey)
        addTracks(url, data, trackList)
    }

    fun addAlbumTracks(url: String, list: JSONObject, trackList: ArrayList<GOAudioTrackItem>) {
        val data = list.getJSONObject(RelationshipKeys.relationshipsKey)
                .getJSONObject(RelationshipKeys.tracksKey)
                .getJSONArray(ResponseKeys.dataKey)
        addTracks(url, data, trackList)
    }

    /**
     * Artist search results nest their songs under results.songs.data, and the request asks for at
     * most 10.
     */
    fun addArtistTracks(url: String, list: JSONObject, trackList: ArrayList<GOAudioTrackItem>) {
        addTracks(url, list.getJSONObject(SongKeys.songsKey).getJSONArray(ResponseKeys.dataKey), trackList)
    }

    fun addTracks(url: String, data: JSONArray, trackList: ArrayList<GOAudioTrackItem>) {
        for (index in 0 until data.length()) {
            // An element that is not a JSON object raises ClassCastException, which parseTracks
            // does not turn into JsonParsingException.
            val item = data[index] as JSONObject
            addTrack(url, item, trackList)
        }
    }

    interface ResponseKeys {
        companion object {
            val dataKey: String = "data"
            val resultsKey: String = "results"
        }
    }

    interface SongKeys {
        companion object {
            val songsKey: String = "songs"
        }
    }

    interface RelationshipKeys {
        companion object {
            val relationshipsKey: String = "relationships"
            val tracksKey: String = "tracks"
        }
    }

    /**
     * TrackKeys.urlKey and UrlKeys.urlKey hold the same name; the first is read from a preview
     * entry and the second from the artwork object.
     */
    interface TrackKeys {
        companion object {
            val idKey: String = "id"
            val attributesKey: String = "attributes"
            val artworkKey: String = "artwork"
            val artistNameKey: String = "artistName"
            val nameKey: String = "name"
            val urlKey: String = "url"
        }
    }

    interface AttributeKeys {
        companion object {
            val albumNameKey: String = "albumName"
            val previewsKey: String = "previews"
        }
    }

    interface UrlKeys {
        companion object {
            val urlKey: String = "url"
        }
    }
}
