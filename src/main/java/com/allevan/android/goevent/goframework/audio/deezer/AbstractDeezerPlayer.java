/*
 * Adapts a Deezer SDK player wrapper to the app's AbstractAudioPlayer contract. prepare builds the
 * SDK player lazily from the session manager's DeezerConnect, registers this object as its player
 * and progress listener, and hands the track to the subclass's startPlayback. SDK callbacks then
 * come back here and are turned into numbered state dispatches tagged with the current item's
 * session id. Subclasses choose the wrapper type in createPlayer and how a track starts in
 * startPlayback, while stop releases the wrapper so the next prepare creates a fresh one.
 */
package com.allevan.android.goevent.goframework.audio.deezer;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.deezer.sdk.model.PlayableEntity;
import com.deezer.sdk.network.connect.DeezerConnect;
import com.deezer.sdk.network.request.event.DeezerError;
import com.deezer.sdk.player.AbstractPlayerWrapper;
import com.deezer.sdk.player.event.OnPlayerProgressListener;
import com.deezer.sdk.player.event.PlayerState;
import com.deezer.sdk.player.event.PlayerWrapperListener;
import com.deezer.sdk.player.event.RadioPlayerListener;
import com.deezer.sdk.player.exception.TooManyPlayersExceptions;
import com.deezer.sdk.player.networkcheck.WifiAndMobileNetworkStateChecker;
import com.allevan.android.goevent.goframework.audio.AbstractAudioPlayer;
import com.allevan.android.goevent.goframework.audio.GOAudioTrackItem;

import java.lang.ref.WeakReference;

public abstract class AbstractDeezerPlayer<T extends AbstractPlayerWrapper> extends AbstractAudioPlayer implements RadioPlayerListener, OnPlayerProgressListener, PlayerWrapperListener {
	private T player;
	/**
	 * Held weakly so the player does not keep the Application alive; if it has been collected and
	 * no wrapper exists, prepare cannot create one and dispatches state 3.
	 */
	private WeakReference<Application> applicationRef;

	public AbstractDeezerPlayer(Application application) {
		this.applicationRef = new WeakReference<>(application);
	}

	@Override
	public final void prepare(Context context, GOAudioTrackItem track) throws Exception {
		super.prepare(context, track);
		Application application = applicationRef.get();
		// Preparing the same track again tears the existing wrapper down so a fresh one is built
		// below; a different track reuses the live wrapper and just starts it.
		if (currentItem != null && track.equals(currentItem) && player != null) {
			player.stop();
			player.release();
			player = null;
		}

		currentItem = track;
		// Creation needs both no live wrapper and a reachable Application; a DeezerError or
		// TooManyPlayersExceptions from createPlayer leaves prepare through its throws clause
		// before any state is dispatched.
		if (player == null && application != null) {
			DeezerSessionManager manager = DeezerSessionManager.getInstance(context);
			DeezerConnect connect = manager.getConnect();
			player = createPlayer(application, connect, new WifiAndMobileNetworkStateChecker());
			player.addPlayerListener(this);
			player.addOnPlayerProgressListener(this);
		}

		if (player != null) {
			startPlayback(player, currentItem);
			dispatchState(2, currentItem.getSessionId());
		} else {
			dispatchState(3, currentItem.getSessionId());
		}
	}

	protected abstract void startPlayback(T player, GOAudioTrackItem track);
	protected abstract T createPlayer(Application app, DeezerConnect connect, WifiAndMobileNetworkStateChecker checker) throws DeezerError, TooManyPlayersExceptions;

	@Override
	public boolean isPlaying() {
		// Reports false after stop, since the released wrapper is nulled.
		return (player != null && player.getPlayerState() == PlayerState.PLAYING);
	}

	@Override
	public void pause2() {
		// NOOP
	}

	@Override
	public void play2() {
		// NOOP
	}

	@Override
	public void stop() {
		if (player != null) {
			player.stop();
			player.release();
			player = null;
		}
		dispatchState(0, currentItem.getSessionId());
	}

	protected T getPlayer() {
		return player;
	}

	@Override
	public boolean isResumable() {
		return false;
	}

	protected GOAudioTrackItem getCurrentTrack() {
		return currentItem;
	}

	// Player Wrapper Listener
	@Override
	public void onAllTracksEnded() {
		dispatchState(0, currentItem.getSessionId());
	}

	@Override
	public void onPlayTrack(PlayableEntity track) {
		// Sends a progress of 0 through state 5 before state 1, so each new track starts from a
		// reported position of 0.
		Bundle miscData = new Bundle();
		miscData.putInt("com.allevan.android.goevent.gcframework.audio.PROGRESS", 0);
		dispatchStateChange(5, currentItem.getSessionId(), miscData);
		dispatchState(1, currentItem.getSessionId());
	}

	@Override
	public void onTrackEnded(PlayableEntity track) {
		// NOOP
	}

	// On Player Progress Listener
	@Override
	public void onPlayerProgress(long progress) {

		// Only positive readings are forwarded; the zero position is already sent by onPlayTrack.
		if (progress > 0) {
			Bundle miscData = new Bundle();
			miscData.putInt("com.allevan.android.goevent.gcframework.audio.PROGRESS", (int) progress);
			dispatchStateChange(5, currentItem.getSessionId(), miscData);
		}
	}

	@Override
	public void onRequestException(Exception ex, Object o) {
		dispatchState(3, currentItem.getSessionId());
	}

	@Override
	public void onTooManySkipsException() {
		dispatchState(3, currentItem.getSessionId());
	}
}
