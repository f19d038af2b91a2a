package com.syrodex.sdk.video;

import android.content.Context;
import android.widget.VideoView;

import java.util.ArrayList;
import java.util.List;

/**
 * A VideoView that hands the media player's events on to its {@link VideoPlayer.PlayerCallback}s.
 */
public abstract class BaseVideoPlayer extends VideoView implements VideoPlayer {

	private final List<PlayerCallback> callbacks = new ArrayList<PlayerCallback>();

	public BaseVideoPlayer(Context context) {
		super(context);
		setOnPreparedListener(mp -> {
			for (PlayerCallback callback : callbacks) {
				callback.onPrepared();
			}
		});
		setOnCompletionListener(mp -> {
			for (PlayerCallback callback : callbacks) {
				callback.onCompleted();
			}
		});
		setOnErrorListener((mp, what, extra) -> {
			for (PlayerCallback callback : callbacks) {
				callback.onError(what, extra);
			}
			return true;
		});
		setOnInfoListener((mp, what, extra) -> {
			for (PlayerCallback callback : callbacks) {
				callback.onInfo(what, extra);
			}
			return false;
		});
	}

	@Override
	public void addPlayerCallback(PlayerCallback callback) {
		callbacks.add(callback);
	}

	@Override
	public void start() {
		super.start();
		for (PlayerCallback callback : callbacks) {
			callback.onPlay();
		}
	}

	@Override
	public void pause() {
		super.pause();
		for (PlayerCallback callback : callbacks) {
			callback.onPause();
		}
	}

	@Override
	public void resume() {
		super.resume();
		for (PlayerCallback callback : callbacks) {
			callback.onResume();
		}
	}

	public void onDestroy() {
		stopPlayback();
		callbacks.clear();
	}

	/** Puts the player on screen and starts playing. */
	protected abstract void displayVideo();
}
