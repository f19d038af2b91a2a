/* Stands in for the Spotify Android Player SDK (not served): the player interface and its callbacks. */
package com.spotify.sdk.android.player;

public interface Player {
    interface NotificationCallback {
        void onPlaybackEvent(PlayerEvent event);

        void onPlaybackError(Error error);
    }

    interface OperationCallback {
        void onSuccess();

        void onError(Error error);
    }

    void playUri(OperationCallback callback, String uri, int index, int positionMs);

    void pause(OperationCallback callback);

    void resume(OperationCallback callback);

    PlaybackState getPlaybackState();
}
