/*
 * Base for audio players: each prepare sends two analytics events, and the class keeps the last
 * reported playback state code and passes every state change to one AudioListener. Subclasses do
 * the playback and call dispatchState or dispatchStateChange. These store the state before
 * notifying the listener, so setListener must run before the first dispatch.
 */
package com.allevan.android.goevent.goframework.audio;

import android.content.Context;
import android.os.Bundle;

import com.allevan.android.goevent.goframework.manager.GOAnalyticsManager;
import com.allevan.android.goevent.goframework.metrics.MetricEvent;

public abstract class AbstractAudioPlayer {

    /**
     * Must be set before any dispatch, because dispatchStateChange calls it without a null check.
     */
    protected AudioListener listener;

    protected GOAudioTrackItem currentItem;

    /**
     * Last stored state code: progress codes (5) never reach it, and the end code (6) sets it back
     * to 0.
     */
    private int state = 0;

    /**
     * Sends a bundle event whose title and artist are null for radio items, then a streaming
     * metric whose provider comes from resolveProviderName. An unmatched type is therefore
     * reported as "null" in the first event and "unknown" in the second.
     */
    private void logListenEvent(Context context, GOAudioTrackItem item) {
        Bundle params = new Bundle();
        params.putString("event_service", AudioUtils.getProviderName(item.getAudioType()));
        params.putString("event_type", item.isRadio() ? "radio" : "track");
        params.putString("event_title", item.isRadio() ? null : item.getTitle());
        params.putString("event_artist", item.isRadio() ? null : item.getArtistName());
        params.putString("event_identifier", item.getIdentifier());
        GOAnalyticsManager.Companion.from(context).trackEventWithBundle("audio_listened", params);

        GOAnalyticsManager.Companion.from(context)
                .trackEvent(MetricEvent.StreamingEvents.trackPlayerEvent(resolveProviderName(item.getAudioType()),
                        item.getArtistName(), Long.toString(item.getTrackId()), item.getTitle()));
    }

    /**
     * Only logs the listen; an override has to call it to keep the analytics events.
     */
    public void prepare(Context context, GOAudioTrackItem item) throws Exception {
        // log events
        logListenEvent(context, item);
    }

    public abstract boolean isResumable();

    public abstract boolean isPlaying();

    public void setListener(AudioListener listener) {
        this.listener = listener;
    }

    public abstract void play2();

    public abstract void pause2();

    public abstract void stop();

    protected void dispatchState(int state, int sessionId) {
        this.dispatchStateChange(state, sessionId, Bundle.EMPTY);
    }

    protected void dispatchStateChange(int state, int sessionId, Bundle extras) {
        // the end of playback resets the state, progress updates (5) keep it
        if (state == 6) {
            this.state = 0;
        } else if (state != 5) {
            this.state = state;
        }

        // Called for progress codes too, so the listener sees every dispatch even when the stored
        // state skips it.
        listener.onStateChanged(state, sessionId, extras);
    }

    public int getState() {
        return state;
    }

    public void setCurrentItem(GOAudioTrackItem item) {
        this.currentItem = item;
    }

    /**
     * The three Deezer types share one provider; Qobuz, Tidal, live, playlist and unknown types
     * fall through to "unknown".
     */
    private String resolveProviderName(AudioType audioType) {
        if (audioType == AudioType.AudioTypeDeezerArtistLive
                || audioType == AudioType.AudioTypeDeezerLive
                || audioType == AudioType.AudioTypeDeezerPlaylist) {
            return MetricEvent.StreamingEvents.StreamingProvider.DEEEZER.getProviderName();
        } else if (audioType == AudioType.AudioTypeSoundcloud) {
            return MetricEvent.StreamingEvents.StreamingProvider.SOUNDCLOUD.getProviderName();
        } else if (audioType == AudioType.AudioTypeSpotify) {
            return MetricEvent.StreamingEvents.StreamingProvider.SPOTIFY.getProviderName();
        } else if (audioType == AudioType.AudioTypeAppleMusic) {
            return MetricEvent.StreamingEvents.StreamingProvider.APPLE.getProviderName();
        } else {
            return "unknown";
        }
    }
}
