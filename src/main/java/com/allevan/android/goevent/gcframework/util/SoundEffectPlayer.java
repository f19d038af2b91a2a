/*
 * Plays short sound effects from raw resources, creating a new MediaPlayer for each call unless
 * the sound preference is off. Each Effect constant holds the raw resource id that play passes to
 * MediaPlayer.create. One shared completion listener stops and releases each player when its clip
 * ends.
 */
package com.allevan.android.goevent.gcframework.util;

import android.content.Context;
import android.media.MediaPlayer;

import com.allevan.android.goevent.goframework.binding.PreferenceKeys;
import com.allevan.android.goevent.goframework.codec.SecurePreferences;
import com.allevan.signalfestival.R;

public class SoundEffectPlayer {

	public static enum Effect {
		
		Push(R.raw.push),
		PinDrop(R.raw.pin_drop), 
		PinUp(R.raw.pin_up),
		FavoritesIn(R.raw.favourites_in),
		FavoritesOut(R.raw.favourites_out),
		QuizKO(R.raw.quiz_ko),
		QuizOK(R.raw.quiz_ok),
		Toc1(R.raw.toc1),
		Toc2(R.raw.toc2),
		Toc3(R.raw.toc3);

		int resId;

		Effect(final int resId) {
			this.resId = resId;
		}
	}

	/**
	 * The listener holds no state, so one instance serves every player; it is the only place a
	 * player is released.
	 */
	private static MediaPlayer.OnCompletionListener completionListener =
		new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(final MediaPlayer player) {
				player.stop();
				player.release();
			}
		};
	
	public static void play(final Context context, final Effect effect) {
		final SecurePreferences preferences = new SecurePreferences("goevent", context);
		// A missing preference counts as enabled because the default is true.
		if (!preferences.getBoolean(PreferenceKeys.getSound(), true)) {
			return;
		}
		
		MediaPlayer mp = MediaPlayer.create(context, effect.resId);
		// create returns null when the player can't be prepared; the effect is then skipped
		// silently.
		if (mp != null) {
			mp.setOnCompletionListener(completionListener);
			mp.start();
		}
	}
}
