/*
 * Stands in for the Spotify Android Player SDK (not served). Spotify is a sign-in streaming service: this player is
 * a plain stand-in. It is logged in only after login(token) was called (no log-in happens by itself), refuses to
 * play while logged out, and while logged in keeps the play/pause state and position of the track it was given
 * (no audio is streamed).
 */
package com.spotify.sdk.android.player;

import android.os.SystemClock;

import java.util.ArrayList;
import java.util.List;

public class SpotifyPlayer implements Player {
    public interface InitializationObserver {
        void onInitialized(SpotifyPlayer player);

        void onError(Throwable error);
    }

    private final List<NotificationCallback> notificationCallbacks = new ArrayList<>();
    private final List<ConnectionStateCallback> connectionCallbacks = new ArrayList<>();
    private boolean loggedIn;
    private String uri;
    private boolean playing;
    private long positionMs;
    private long startedAt;

    SpotifyPlayer(Config config) {
    }

    public void addNotificationCallback(NotificationCallback callback) {
        notificationCallbacks.add(callback);
    }

    public void addConnectionStateCallback(ConnectionStateCallback callback) {
        connectionCallbacks.add(callback);
    }

    public void setConnectivityStatus(OperationCallback callback, Connectivity connectivity) {
        callback.onSuccess();
    }

    public boolean login(String oauthToken) {
        loggedIn = oauthToken != null && !oauthToken.isEmpty();
        for (ConnectionStateCallback callback : connectionCallbacks) {
            if (loggedIn) callback.onLoggedIn(); else callback.onLoginFailed(Error.kSpErrorFailed.ordinal());
        }
        return loggedIn;
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public boolean logout() {
        if (loggedIn) {
            loggedIn = false;
            playing = false;
            for (ConnectionStateCallback callback : connectionCallbacks) callback.onLoggedOut();
        }
        return true;
    }

    private void notifyEvent(PlayerEvent event) {
        for (NotificationCallback callback : notificationCallbacks) callback.onPlaybackEvent(event);
    }

    @Override
    public void playUri(OperationCallback callback, String uri, int index, int positionMs) {
        if (!loggedIn) {
            callback.onError(Error.kSpErrorUninitialized);
            return;
        }
        this.uri = uri;
        this.positionMs = positionMs;
        this.startedAt = SystemClock.elapsedRealtime();
        playing = true;
        callback.onSuccess();
        notifyEvent(PlayerEvent.kSpPlaybackNotifyTrackChanged);
        notifyEvent(PlayerEvent.kSpPlaybackNotifyPlay);
    }

    @Override
    public void pause(OperationCallback callback) {
        if (playing) {
            positionMs = getPlaybackState().positionMs;
            playing = false;
            notifyEvent(PlayerEvent.kSpPlaybackNotifyPause);
        }
        callback.onSuccess();
    }

    @Override
    public void resume(OperationCallback callback) {
        if (!loggedIn || uri == null) {
            callback.onError(Error.kSpErrorUninitialized);
            return;
        }
        if (!playing) {
            startedAt = SystemClock.elapsedRealtime();
            playing = true;
            notifyEvent(PlayerEvent.kSpPlaybackNotifyPlay);
        }
        callback.onSuccess();
    }

    @Override
    public PlaybackState getPlaybackState() {
        long position = playing ? positionMs + SystemClock.elapsedRealtime() - startedAt : positionMs;
        return new PlaybackState(playing, position);
    }

    public void shutdown() {
        playing = false;
        notificationCallbacks.clear();
        connectionCallbacks.clear();
    }
}
