/* Stands in for the Deezer Android SDK (not served): the Deezer API requests the app makes. */
package com.deezer.sdk.network.request;

import android.os.Bundle;
import android.text.TextUtils;

import java.util.List;

public class DeezerRequestFactory {
    private static Bundle param(String key, String value) {
        Bundle params = new Bundle();
        params.putString(key, value);
        return params;
    }

    public static DeezerRequest requestCurrentUser() {
        return new DeezerRequest("user/me", null);
    }

    public static DeezerRequest requestCurrentUserArtists() {
        return new DeezerRequest("user/me/artists", null);
    }

    public static DeezerRequest requestCurrentUserPlaylists() {
        return new DeezerRequest("user/me/playlists", null);
    }

    public static DeezerRequest requestUserPlaylists(long userId) {
        return new DeezerRequest("user/" + userId + "/playlists", null);
    }

    public static DeezerRequest requestCurrentUserCreatePlaylist(String title) {
        return new DeezerRequest("user/me/playlists", param("title", title), "POST");
    }

    public static DeezerRequest requestPlaylist(long playlistId) {
        return new DeezerRequest("playlist/" + playlistId, null);
    }

    public static DeezerRequest requestPlaylistTracks(long playlistId) {
        return new DeezerRequest("playlist/" + playlistId + "/tracks", null);
    }

    public static DeezerRequest requestPlaylistAddTracks(long playlistId, List<Long> trackIds) {
        return new DeezerRequest("playlist/" + playlistId + "/tracks", param("songs", TextUtils.join(",", trackIds)), "POST");
    }

    public static DeezerRequest requestPlaylistOrderTracks(long playlistId, List<Long> trackIds) {
        return new DeezerRequest("playlist/" + playlistId + "/tracks", param("order", TextUtils.join(",", trackIds)), "POST");
    }

    public static DeezerRequest requestPlaylistRemoveTracks(long playlistId, List<Long> trackIds) {
        return new DeezerRequest("playlist/" + playlistId + "/tracks", param("songs", TextUtils.join(",", trackIds)), "DELETE");
    }

    public static DeezerRequest requestSearchArtists(String name) {
        return new DeezerRequest("search/artist", param("q", name));
    }

    public static DeezerRequest requestArtistTopTracks(long artistId) {
        return new DeezerRequest("artist/" + artistId + "/top", null);
    }
}
