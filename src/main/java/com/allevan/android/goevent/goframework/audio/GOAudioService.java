package com.allevan.android.goevent.goframework.audio;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;

import com.allevan.android.goevent.goframework.audio.deezer.DeezerArtistRadioPlayer;
import com.allevan.android.goevent.goframework.audio.deezer.DeezerRadioPlayer;
import com.allevan.android.goevent.goframework.audio.deezer.DeezerTrackPlayer;
import com.allevan.android.goevent.goframework.audio.player.MediaAudioPlayer;
import com.allevan.android.goevent.goframework.audio.spotify.SpotifyAudioPlayer;

import java.util.ArrayList;
import java.util.List;

/**
 * The playback service AudioPlayerManager binds to: plays a track or a playlist with the player of the track's
 * audio type, and broadcasts each player state (PLAYBACK_STATE_CHANGED, or PLAYBACK_PROGRESS for progress updates)
 * to the app's PlayerStateLiveData. At the end of a track the next one of the playlist is played.
 */
public class GOAudioService extends Service implements AudioListener {

	private final LocalBinder binder = new LocalBinder();
	private final List<GOAudioTrackItem> playlist = new ArrayList<>();
	private int currentIndex = -1;
	private GOAudioTrackItem currentTrack;
	private AbstractAudioPlayer player;
	private AudioType playerType;

	public class LocalBinder extends Binder {
		public int getPlayerState() {
			return player != null ? player.getState() : 0;
		}

		public int getCurrentIndex() {
			return currentIndex;
		}

		public boolean isPlaying() {
			return player != null && player.isPlaying();
		}

		public void pause() {
			if (player != null) player.pause2();
		}

		public void resume() {
			if (player != null) player.play2();
		}

		public void stop() {
			if (player != null) player.stop();
		}

		public void togglePlayPause() {
			if (isPlaying()) pause(); else resume();
		}

		public boolean isCurrentTrack(GOAudioTrackItem track) {
			return currentTrack != null && currentTrack.equals(track);
		}

		public GOAudioTrackItem getCurrentTrack() {
			return currentTrack;
		}

		public void play(GOAudioTrackItem track, boolean isFromIntent) {
			playlist.clear();
			playlist.add(track);
			playAt(0);
		}

		public void setPlaylist(List<GOAudioTrackItem> tracks, int position, boolean isFromIntent) {
			playlist.clear();
			playlist.addAll(tracks);
			playAt(position);
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_NOT_STICKY;
	}

	private AbstractAudioPlayer createPlayer(AudioType type) {
		Application application = getApplication();
		switch (type) {
			case AudioTypeDeezerPlaylist:
				return new DeezerTrackPlayer(application);
			case AudioTypeDeezerLive:
				return new DeezerRadioPlayer(application);
			case AudioTypeDeezerArtistLive:
				return new DeezerArtistRadioPlayer(application);
			case AudioTypeSpotify:
				return new SpotifyAudioPlayer();
			default:
				return new MediaAudioPlayer(!type.isRadio());
		}
	}

	private void playAt(int index) {
		if (index < 0 || index >= playlist.size()) return;
		currentIndex = index;
		currentTrack = playlist.get(index);
		AudioType type = currentTrack.getAudioType();
		if (player == null || playerType != type) {
			if (player != null) player.stop();
			player = createPlayer(type);
			playerType = type;
			player.setListener(this);
		}
		player.setCurrentItem(currentTrack);
		try {
			player.prepare(this, currentTrack);
		} catch (Exception e) {
			onStateChanged(3, currentTrack.getSessionId(), Bundle.EMPTY);
		}
	}

	@Override
	public void onStateChanged(int status, int sessionId, Bundle extras) {
		Intent intent = new Intent(status == 5
				? "com.allevan.android.goevent.gcframework.audio.action.PLAYBACK_PROGRESS"
				: "com.allevan.android.goevent.gcframework.audio.action.PLAYBACK_STATE_CHANGED");
		intent.addCategory("com.allevan.android.goevent.gcframework.audio.category.AUDIO_SERVICE");
		intent.addCategory(getPackageName());
		intent.setPackage(getPackageName());
		intent.putExtra("com.allevan.android.goevent.gcframework.audio.STATUS", status);
		intent.putExtra("com.allevan.android.goevent.gcframework.audio.ID", sessionId);
		intent.putExtra("com.allevan.android.goevent.gcframework.audio.BUNDLE", extras != null ? extras : Bundle.EMPTY);
		sendBroadcast(intent);

		// end of a track: next track of the playlist
		if (status == 6 && currentIndex + 1 < playlist.size()) {
			playAt(currentIndex + 1);
		}
	}

	@Override
	public void onDestroy() {
		if (player != null) player.stop();
		super.onDestroy();
	}
}
