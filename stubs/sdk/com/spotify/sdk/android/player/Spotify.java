/* Stands in for the Spotify Android Player SDK (not served): creates and destroys the Spotify player of an owner. */
package com.spotify.sdk.android.player;

import java.util.HashMap;
import java.util.Map;

public class Spotify {
    private static final Map<Object, SpotifyPlayer> players = new HashMap<>();

    public static SpotifyPlayer getPlayer(Config config, Object owner, SpotifyPlayer.InitializationObserver observer) {
        SpotifyPlayer player = players.get(owner);
        if (player == null) {
            player = new SpotifyPlayer(config);
            players.put(owner, player);
        }
        observer.onInitialized(player);
        return player;
    }

    public static void destroyPlayer(Object owner) {
        SpotifyPlayer player = players.remove(owner);
        if (player != null) {
            player.shutdown();
        }
    }
}
