/*
 * Adapts the shared track list adapter for Deezer playlists. It supplies a Deezer-specific play
 * indicator key and colors track text with a theme color state list from ThemeManager.
 */
package com.allevan.android.goevent.modules.base.audio.streamingservice.deezer;

import android.content.Context;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.allevan.android.goevent.goframework.audio.GOAudioTrackItem;
import com.allevan.android.goevent.goframework.manager.AudioPlayerManager;
import com.allevan.android.goevent.goframework.manager.ThemeManager;
import com.allevan.android.goevent.modules.base.audio.player.providers.TrackListAdapter;

import java.util.List;

public final class DeezerTrackAdapter extends TrackListAdapter {

    private final String indicatorId;

    public DeezerTrackAdapter(final Context context, final List<? extends GOAudioTrackItem> tracks, final AudioPlayerManager audioManager) {
        super(context, tracks, audioManager);
        indicatorId = "audioplayer_deezer_trackszone_playindicator";
    }

    @Nullable
    @Override
    public String getPlayIndicatorKey() {
        return indicatorId;
    }

    @Override
    public void applyTrackTextColor(@Nullable final TextView textView) {
        // A null view is ignored. The color state list is built from the theme keys black and
        // black_75, with black_75 used for both the second and the third entry.
        if (textView != null) {
            final ThemeManager tm = ThemeManager.getInstance(getContext());
            textView.setTextColor(tm.getColorStateListOrNull("black", "black_75", "black_75"));
        }
    }

    @Override
    public void applyDisabledTextColor(@Nullable final TextView textView) {
        // This uses the same theme keys as applyTrackTextColor, so a disabled track is drawn in
        // the same colors as an enabled one. Changing only one of the two methods makes them
        // differ.
        if (textView != null) {
            final ThemeManager tm = ThemeManager.getInstance(getContext());
            textView.setTextColor(tm.getColorStateListOrNull("black", "black_75", "black_75"));
        }
    }

}
