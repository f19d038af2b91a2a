/*
 * Wraps calls to the Deezer API as a closed set of request objects, each built with its arguments
 * and run through execute. Each request sends one synchronous call through the
 * DeezerSessionManager instance for the given context. It turns the JSON response into an id, a
 * deserialized SDK model object, a list of those objects, or Unit for write calls. execute catches
 * any exception and returns null, so network, API and parsing failures all look the same to
 * callers. GetCurrentUserPlaylists and AddPlaylistTracks only delegate to another request.
 */
package com.allevan.android.goevent.modules.base.audio.streamingservice.deezer

import android.content.Context
import com.deezer.sdk.model.Playlist
import com.deezer.sdk.model.Track
import com.deezer.sdk.network.request.DeezerRequestFactory
import com.deezer.sdk.network.request.JsonUtils
import com.deezer.sdk.network.request.event.DeezerError
import com.allevan.android.goevent.goframework.audio.deezer.DeezerSessionManager
import com.allevan.android.goevent.goframework.binding.TypedMarker
import org.json.JSONException
import org.json.JSONObject
import java.io.IOException

sealed class DeezerRequest2<T : Any> : TypedMarker<T> {

    private val className: String = DeezerRequest2::class.java.name

    // Any failure of the request is reported as null
    suspend fun execute(context: Context): T? {
        return try {
            request(context)
        } catch (e: Exception) {
            null
        }
    }

    @Throws(IOException::class, DeezerError::class, JSONException::class)
    internal abstract fun <T> request(context: Context): T?

    class GetCurrentUserId : DeezerRequest2<Long>() {

        @Throws(DeezerError::class, IOException::class, JSONException::class)
        override fun <T> request(context: Context): T? {
            val response = DeezerSessionManager.getInstance(context).requestSync(
                DeezerRequestFactory.requestCurrentUser()
            )
            // getString also returns a numeric id as text: {"id": 12345} gives "12345" and then
            // 12345L. A non-numeric id makes toLong throw, which execute turns into null.
            val obj = JSONObject(response)
            return obj.getString("id").toLong() as? T
        }
    }

    class GetUserPlaylists(
        private val userId: Long?
    ): DeezerRequest2<List<Playlist>>() {

        @Throws(DeezerError::class, IOException::class, JSONException::class)
        override fun <T> request(context: Context): T? {
            // A null userId asks for the logged-in user's playlists; any other value asks for that
            // user's playlists.
            val response = DeezerSessionManager.getInstance(context).requestSync(
                if (userId == null) DeezerRequestFactory.requestCurrentUserPlaylists()
                else DeezerRequestFactory.requestUserPlaylists(userId)
            )
            val data = JSONObject(response).getJSONArray("data")
            // Entries that are not JSON objects or do not deserialize to a Playlist are skipped. A
            // data array of three items with one non-object entry yields two playlists, and an
            // empty array yields an empty list, not null.
            val playlists = mutableListOf<Playlist>()
            (0 until data.length()).forEach { i ->
                val playlist = (data[i] as? JSONObject)?.let {
                    JsonUtils.deserializeObject(it) as? Playlist
                }
                if (playlist != null)
                    playlists.add(playlist)
            }
            return playlists as T
        }
    }

    // The playlists of the logged-in user
    class GetCurrentUserPlaylists : DeezerRequest2<List<Playlist>>() {

        /**
         * Sends the same request as GetUserPlaylists with a null userId.
         */
        override fun <T> request(context: Context): T? = GetUserPlaylists(null).request(context)
    }

    class GetPlaylist(
        private val playlistId: Long
    ): DeezerRequest2<Playlist>() {

        @Throws(DeezerError::class, IOException::class, JSONException::class)
        override fun <T> request(context: Context): T? {
            val response = DeezerSessionManager.getInstance(context).requestSync(
                DeezerRequestFactory.requestPlaylist(playlistId)
            )
            // The whole response object is deserialized here, not a data array.
            return JsonUtils.deserializeObject(JSONObject(response)) as? T
        }
    }

    class CreatePlaylist(
        private val name: String
    ): DeezerRequest2<Long>() {

        @Throws(DeezerError::class, IOException::class, JSONException::class)
        override fun <T> request(context: Context): T? {
            val response = DeezerSessionManager.getInstance(context).requestSync(
                DeezerRequestFactory.requestCurrentUserCreatePlaylist(name)
            )
            val obj = JSONObject(response)
            // The id is read as in GetCurrentUserId and identifies the newly created playlist.
            return obj.getString("id").toLong() as? T
        }
    }

    /**
     * As a data class, two instances with equal id and trackIds compare equal and share a hash
     * code.
     */
    data class AddTracksToPlaylist(
        private val id: Long,
        private val trackIds: List<Long>
    ): DeezerRequest2<Unit>() {

        @Throws(DeezerError::class, IOException::class)
        override fun <T> request(context: Context): T? {
            DeezerSessionManager.getInstance(context).requestSync(
                DeezerRequestFactory.requestPlaylistAddTracks(id, trackIds)
            )
            // The response body is not read; reaching this line only means requestSync did not
            // throw.
            return Unit as? T
        }
    }

    class AddPlaylistTracks(
        private val id: Long,
        private val trackIds: List<Long>
    ): DeezerRequest2<Unit>() {

        /**
         * Passes the same arguments to AddTracksToPlaylist, so both classes send the same request.
         */
        override fun <T> request(context: Context): T? = AddTracksToPlaylist(id, trackIds).request(context)
    }

    data class OrderTracksInPlaylist(
        private val id: Long,
        private val trackIds: List<Long>
    ): DeezerRequest2<Unit>() {

        @Throws(DeezerError::class, IOException::class)
        override fun <T> request(context: Context): T? {
            // Sends trackIds in the given list order for playlist id; the response is ignored, as
            // in the other write calls.
            DeezerSessionManager.getInstance(context).requestSync(
                DeezerRequestFactory.requestPlaylistOrderTracks(id, trackIds)
            )
            return Unit as? T
        }
    }

    data class GetPlaylistTracks(
        private val id: Long
    ): DeezerRequest2<List<Track>>() {

        @Throws(DeezerError::class, IOException::class, JSONException::class)
        override fun <T> request(context: Context): T? {
            val response = DeezerSessionManager.getInstance(context).requestSync(
                DeezerRequestFactory.requestPlaylistTracks(id)
            )
            // Parsed as in GetUserPlaylists: entries that are not objects or do not deserialize to
            // a Track are dropped.
            val data = JSONObject(response).getJSONArray("data")
            val tracks = mutableListOf<Track>()
            (0 until data.length()).forEach { i ->
                val track = (data[i] as? JSONObject)?.let {
                    JsonUtils.deserializeObject(it) as? Track
                }
                if (track != null)
                    tracks.add(track)
            }
            return tracks as T
        }
    }

    data class RemovePlaylistTracks(
        private val id: Long,
        private val trackIds: List<Long>
    ): DeezerRequest2<Unit>() {

        @Throws(DeezerError::class, IOException::class)
        override fun <T> request(context: Context): T? {
            // Like the other write calls, success is signalled only by requestSync not throwing.
            DeezerSessionManager.getInstance(context).requestSync(
                DeezerRequestFactory.requestPlaylistRemoveTracks(id, trackIds)
            )
            return Unit as? T
        }
    }

    data class SearchArtist(
        private val name: String
    ): DeezerRequest2<com.deezer.sdk.model.Artist>() {

        @Throws(DeezerError::class, IOException::class, JSONException::class)
        override fun <T> request(context: Context): T? {
            val response = DeezerSessionManager.getInstance(context).requestSync(
                DeezerRequestFactory.requestSearchArtists(name)
            )
            val data = JSONObject(response).getJSONArray("data")
            // Only the first search hit is returned. With no hits, getJSONObject(0) throws
            // JSONException and execute yields null.
            return JsonUtils.deserializeObject(data.getJSONObject(0)) as? T
        }
    }

    class GetCurrentUserArtists : DeezerRequest2<List<com.deezer.sdk.model.Artist>>() {

        @Throws(DeezerError::class, IOException::class, JSONException::class)
        override fun <T> request(context: Context): T? {
            val response = DeezerSessionManager.getInstance(context).requestSync(
                DeezerRequestFactory.requestCurrentUserArtists()
            )
            // Entries that do not deserialize to an Artist are dropped, so the list may be shorter
            // than data.
            val data = JSONObject(response).getJSONArray("data")
            val artists = mutableListOf<com.deezer.sdk.model.Artist>()
            (0 until data.length()).forEach { i ->
                val artist = (data[i] as? JSONObject)?.let {
                    JsonUtils.deserializeObject(it) as? com.deezer.sdk.model.Artist
                }
                if (artist != null)
                    artists.add(artist)
            }
            return artists as T
        }
    }

    data class GetArtistTopTracks(
        private val artistId: Long
    ): DeezerRequest2<List<Track>>() {

        @Throws(DeezerError::class, IOException::class, JSONException::class)
        override fun <T> request(context: Context): T? {
            val response = DeezerSessionManager.getInstance(context).requestSync(
                DeezerRequestFactory.requestArtistTopTracks(artistId)
            )
            // Uses the same filtering as the other list requests; an empty data array yields an
            // empty list.
            val data = JSONObject(response).getJSONArray("data")
            val tracks = mutableListOf<Track>()
            (0 until data.length()).forEach { i ->
                val track = (data[i] as? JSONObject)?.let {
                    JsonUtils.deserializeObject(it) as? Track
                }
                if (track != null)
                    tracks.add(track)
            }
            return tracks as T
        }
    }
}
