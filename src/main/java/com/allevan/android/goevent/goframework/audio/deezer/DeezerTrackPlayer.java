/*
 * Plays single Deezer tracks by track id and, unlike the radio players, passes pause and resume
 * through to the SDK wrapper whenever one exists.
 */
package com.allevan.android.goevent.goframework.audio.deezer;

import android.app.Application;

import com.deezer.sdk.model.PlayableEntity;
import com.deezer.sdk.network.connect.DeezerConnect;
import com.deezer.sdk.network.request.event.DeezerError;
import com.deezer.sdk.player.TrackPlayer;
import com.deezer.sdk.player.exception.TooManyPlayersExceptions;
import com.deezer.sdk.player.networkcheck.WifiAndMobileNetworkStateChecker;
import com.allevan.android.goevent.goframework.audio.GOAudioTrackItem;

public class DeezerTrackPlayer extends AbstractDeezerPlayer<TrackPlayer> {

	public DeezerTrackPlayer(Application application) {
		super(application);
	}

	@Override
	public void pause2() {
		if (this.getPlayer() != null) {
			this.getPlayer().pause();
		}
	}

	@Override
	public void play2() {
		if (this.getPlayer() != null) {
			this.getPlayer().play();
		}
	}

	@Override
	public void onTrackEnded(PlayableEntity track) {
		super.onTrackEnded(track);
		// A track that ends while the state is 1, the state onPlayTrack dispatches, is reported as
		// state 6.
		if (this.getState() == 1) {
			this.dispatchState(6, this.getCurrentTrack().getSessionId());
		} else if (this.getState() != 3) {
			// mark as error unless the error state is already set
			this.dispatchState(3, this.getCurrentTrack().getSessionId());
		}
	}

	@Override
	protected TrackPlayer createPlayer(Application app, DeezerConnect connect, WifiAndMobileNetworkStateChecker checker) throws DeezerError, TooManyPlayersExceptions {
		return new TrackPlayer(app, connect, checker);
	}

	@Override
	protected void startPlayback(TrackPlayer player, GOAudioTrackItem track) {
		// Uses the item's track id directly rather than parsing its URL.
		player.playTrack(track.getTrackId());
	}
}
