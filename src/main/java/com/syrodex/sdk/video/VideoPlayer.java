package com.syrodex.sdk.video;

/**
 * A video player that reports its playback events to callbacks.
 */
public interface VideoPlayer {

	void addPlayerCallback(PlayerCallback callback);

	interface PlayerCallback {
		void onPrepared();

		void onError(int what, int extra);

		void onCompleted();

		void onInfo(int what, int extra);

		void onResume();

		void onPlay();

		void onPause();
	}
}
