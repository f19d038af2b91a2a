/*
 * Stands in for the Deezer Android SDK (not served): a Deezer player. It loads the tracks of a Deezer API path and
 * plays each track's stream (or its preview) in turn with android.media.MediaPlayer, reporting track and progress
 * events to its listeners. One player may be alive at a time.
 */
package com.deezer.sdk.player;

import android.app.Application;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import com.deezer.sdk.model.Track;
import com.deezer.sdk.network.connect.DeezerConnect;
import com.deezer.sdk.network.request.DeezerRequest;
import com.deezer.sdk.network.request.event.DeezerError;
import com.deezer.sdk.player.event.OnPlayerProgressListener;
import com.deezer.sdk.player.event.PlayerState;
import com.deezer.sdk.player.event.PlayerWrapperListener;
import com.deezer.sdk.player.exception.TooManyPlayersExceptions;
import com.deezer.sdk.player.networkcheck.WifiAndMobileNetworkStateChecker;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class AbstractPlayerWrapper {
    private static AbstractPlayerWrapper alive;

    private final DeezerConnect connect;
    private final Handler handler = new Handler(Looper.getMainLooper());
    // copied on change: a listener may release this player from its callback (the app does, to play the next track)
    private final List<PlayerWrapperListener> listeners = new CopyOnWriteArrayList<>();
    private final List<OnPlayerProgressListener> progressListeners = new CopyOnWriteArrayList<>();
    private final List<Track> queue = new ArrayList<>();
    private MediaPlayer mediaPlayer;
    private Track current;
    private PlayerState state = PlayerState.STARTED;

    protected AbstractPlayerWrapper(Application application, DeezerConnect connect, WifiAndMobileNetworkStateChecker checker)
            throws TooManyPlayersExceptions, DeezerError {
        if (alive != null) {
            throw new TooManyPlayersExceptions();
        }
        alive = this;
        this.connect = connect;
    }

    public void addPlayerListener(PlayerWrapperListener listener) {
        listeners.add(listener);
    }

    public void addOnPlayerProgressListener(OnPlayerProgressListener listener) {
        progressListeners.add(listener);
    }

    public PlayerState getPlayerState() {
        return state;
    }

    /** Loads the tracks answered by the Deezer API for this path (a track, or a list under "data") and plays them. */
    protected void playTracksOf(final String path) {
        stopPlayback();
        state = PlayerState.INITIALIZING;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject json = new JSONObject(connect.requestSync(new DeezerRequest(path, null)));
                    final List<Track> tracks = new ArrayList<>();
                    JSONArray data = json.optJSONArray("data");
                    if (data == null) {
                        tracks.add(new Track(json));
                    }
                    for (int i = 0; data != null && i < data.length(); i++) {
                        tracks.add(new Track(data.getJSONObject(i)));
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            queue.clear();
                            queue.addAll(tracks);
                            playNext();
                        }
                    });
                } catch (final Exception e) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            for (PlayerWrapperListener listener : listeners) listener.onRequestException(e, path);
                        }
                    });
                }
            }
        }).start();
    }

    private void playNext() {
        if (state == PlayerState.RELEASED || state == PlayerState.STOPPED) return;
        if (queue.isEmpty()) {
            state = PlayerState.PLAYBACK_COMPLETED;
            for (PlayerWrapperListener listener : listeners) listener.onAllTracksEnded();
            return;
        }
        current = queue.remove(0);
        String url = "false".equals(current.getStream()) ? current.getPreviewUrl() : current.getStream();
        try {
            releaseMediaPlayer();
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(url);
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                    state = PlayerState.PLAYING;
                    for (PlayerWrapperListener listener : listeners) listener.onPlayTrack(current);
                    handler.postDelayed(progress, 1000);
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    handler.removeCallbacks(progress);
                    for (PlayerWrapperListener listener : listeners) listener.onTrackEnded(current);
                    playNext();
                }
            });
            state = PlayerState.WAITING_FOR_DATA;
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            for (PlayerWrapperListener listener : listeners) listener.onRequestException(e, url);
        }
    }

    private final Runnable progress = new Runnable() {
        @Override
        public void run() {
            if (mediaPlayer != null && state == PlayerState.PLAYING) {
                for (OnPlayerProgressListener listener : progressListeners) listener.onPlayerProgress(mediaPlayer.getCurrentPosition());
                handler.postDelayed(this, 1000);
            }
        }
    };

    public void play() {
        if (mediaPlayer != null && state == PlayerState.PAUSED) {
            mediaPlayer.start();
            state = PlayerState.PLAYING;
            handler.postDelayed(progress, 1000);
        }
    }

    public void pause() {
        if (mediaPlayer != null && state == PlayerState.PLAYING) {
            mediaPlayer.pause();
            state = PlayerState.PAUSED;
        }
    }

    private void stopPlayback() {
        queue.clear();
        handler.removeCallbacks(progress);
        releaseMediaPlayer();
    }

    private void releaseMediaPlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public void stop() {
        stopPlayback();
        state = PlayerState.STOPPED;
    }

    public void release() {
        stopPlayback();
        state = PlayerState.RELEASED;
        listeners.clear();
        progressListeners.clear();
        if (alive == this) alive = null;
    }
}
