package com.allevan.android.goevent.goframework.binding;

import android.content.Context;
import android.text.TextUtils;

import com.allevan.android.goevent.goframework.audio.deezer.DeezerSessionManager;

/**
 * Holder to create only one audio player for the entire application
 */
public class AudioPlayerHolder {
    /**
     * Instance of the holder
     */
    private static AudioPlayerHolder instance;
    /**
     * Instance of the player
     */
    private DeezerSessionManager player;

    /**
     * Constructor
     *
     * @param context Context of the application
     */
    private AudioPlayerHolder(Context context) {
        // When this check fails, player stays null and getPlayer returns null, so callers must
        // handle a missing player.
        if (!TextUtils.isEmpty("YOUR_DEEZER_APP_ID")) {
            player = new DeezerSessionManager(context);
        }
    }

    /**
     * Getter for the instance
     *
     * @param context Context of the application
     * @return Instance of the holder
     */
    public static AudioPlayerHolder getInstance(Context context) {
        if (instance == null) {
            // Only the application context is passed on, so this process-wide holder never keeps
            // an activity alive.
            instance = new AudioPlayerHolder(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Getter for the instance of the player
     *
     * @return Instance of the player
     */
    public DeezerSessionManager getPlayer() {
        // May be null; see the constructor.
        return player;
    }
}
