/*
 * Gives app screens one shared entry point to a GOAudioService: it starts and binds the service,
 * keeps the bound LocalBinder in a static field, and forwards playback calls to it. All state is
 * static and shared by the singleton: the application context used for lazy binds, the binder, the
 * connections and the extras Bundle of the last play started from the app. Play requests made
 * before a binder exists bind first and run once the connection callback delivers it. While
 * unbound, other calls return defaults or do nothing.
 */
package com.allevan.android.goevent.goframework.manager;

import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;

import androidx.fragment.app.FragmentActivity;

import com.allevan.android.goevent.goframework.audio.GOAudioService;
import com.allevan.android.goevent.goframework.audio.GOAudioTrackItem;
import com.allevan.android.goevent.root.mobile.MainMobileActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class AudioPlayerManager implements ManagerFlushable {

	private static Context appContext;
	/**
	 * Set by AudioServiceConnection on connect; every playback call checks it for null and falls
	 * back to a default value or does nothing.
	 */
	private static GOAudioService.LocalBinder service;
	/**
	 * Each successful bind stores its connection under the fresh ContextWrapper made for that
	 * call, so every bind adds a separate entry.
	 */
	private static HashMap<Context, ServiceConnection> connections = new HashMap<Context, ServiceConnection>();
	/**
	 * Extras of the last play or playList started from the app; intent-driven plays and hidePlayer
	 * reset it to null.
	 */
	private static Bundle extras = null;

	private static AudioPlayerManager instance;

	public static class AudioServiceHandle {
		private AudioServiceHandle(ContextWrapper cw) {
		}
	}

	/**
	 * Wraps a caller's ServiceConnection so the shared binder field is filled before the caller's
	 * own callback runs.
	 */
	private static class AudioServiceConnection implements ServiceConnection {
		private ServiceConnection delegate;

		public AudioServiceConnection(ServiceConnection delegate) {
			this.delegate = delegate;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// Must come before the delegate call: the play callbacks in playTrack and
			// playListTrack read AudioPlayerManager.service, not their IBinder argument.
			AudioPlayerManager.service = (GOAudioService.LocalBinder) service;

			if (delegate != null) {
				this.delegate.onServiceConnected(name, service);
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			if (delegate != null) {
				this.delegate.onServiceDisconnected(name);
			}

			// The delegate gets the disconnect once and is then released, so a later reconnect
			// only refreshes the static binder.
			delegate = null;
		}
	}

	public static void clearExtras() {
		extras = null;
	}

	public static Bundle getExtras() {
		return extras;
	}

	public int getPosition() {
		return service != null ? service.getPlayerState() : 0;
	}

	public int getDuration() {
		return service != null ? service.getCurrentIndex() : 0;
	}

	public boolean isPlaying() {
		return service != null ? service.isPlaying() : false;
	}

	public void pause() {
		if (service != null) {
			service.pause();
		}
	}

	public void stop() {
		if (service != null) {
			service.resume();
		}
	}

	public void skipNext() {
		if (service != null) {
			service.stop();
		}
	}

	public void skipPrevious() {
		if (service != null) {
			service.togglePlayPause();
		}
	}

	private static void setExtras(Bundle b) {
		extras = b;
	}

	/**
	 * Grab Instance Static Class Method
	 * 
	 * @param context
	 *            : execution context
	 * @return : AudioplayerManager Instance
	 */
	public static AudioPlayerManager from(Context context) {
		// Same as getInstance, including its refresh of the stored application context.
		return getInstance(context);
	}

	public static AudioPlayerManager getInstance(Context context) {
		// Any non-null context replaces the stored application context, so later lazy binds use
		// the most recent one; a null context keeps the old value.
		if (context != null) {
			if (context.getApplicationContext() != null) {
				appContext = context.getApplicationContext();
			}
		}
		if (instance == null) {
			instance = new AudioPlayerManager();
		}
		return instance;
	}

	public AudioServiceHandle bind(Context context, ServiceConnection delegate) {
		if (context == null) {
			return null;
		}

		// A new wrapper per call makes it a distinct map key for this connection.
		ContextWrapper cw = new ContextWrapper(context);

		// The service is started before binding because bindService below passes flags 0, without
		// BIND_AUTO_CREATE, so binding alone would not create it; on API 26 and later the start
		// goes through startForegroundService.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			context.startForegroundService(new Intent(context, GOAudioService.class));
		} else {
			context.startService(new Intent(context, GOAudioService.class));
		}

		AudioServiceConnection sc = new AudioServiceConnection(delegate);
		Intent in = new Intent(cw, GOAudioService.class);

		// Only a successful bind is recorded and gets a handle; on failure the caller receives
		// null and the delegate is never called.
		if (cw.bindService(in, sc, 0)) {
			connections.put(cw, sc);
			return new AudioServiceHandle(cw);
		}

		return null;
	}

	public boolean isPlayingTrack(GOAudioTrackItem track) {
		return service != null && service.isCurrentTrack(track);
	}

	/**
	 * Retrieves current audio playing
	 * 
	 * @return {@link com.allevan.android.goevent.goframework.audio.GOAudioTrackItem}
	 *         object
	 */
	public GOAudioTrackItem getCurrentTrack() {
		return service != null ? service.getCurrentTrack() : null;
	}

	public void play(final GOAudioTrackItem item, final Bundle extras) {
		playTrack(item, extras, false);
	}

	public void playTrack(final GOAudioTrackItem item, final Bundle extras, final boolean isFromIntent) {
		// Extras are stored only for plays started from the app; a play coming from an intent
		// clears them so getExtras no longer returns stale data.
		if (!isFromIntent) {
			setExtras(extras);
		} else {
			clearExtras();
		}
		if (service != null) {
			service.play(item, isFromIntent);
		} else {
			// Without a binder the play is deferred: bind starts the service and the delegate
			// plays once connected. If appContext was never set, bind returns null and the request
			// is dropped.
			bind(appContext, new ServiceConnection() {
				@Override
				public void onServiceConnected(ComponentName className, IBinder service) {
					// The static binder is already set here, because AudioServiceConnection
					// assigns it before calling this delegate.
					AudioPlayerManager.service.play(item, isFromIntent);
				}

				@Override
				public void onServiceDisconnected(ComponentName name) {
				}
			});
		}
	}

	public void playList(final ArrayList<GOAudioTrackItem> tracks, final int position, Bundle extras) {
		playListTrack(tracks, position, extras, false);
	}

	/**
	 * Same flow as playTrack, handing the whole list and the start position to the service instead
	 * of one item.
	 */
	public void playListTrack(final ArrayList<GOAudioTrackItem> tracks, final int position, final Bundle b,
			final boolean isFromIntent) {
		if (!isFromIntent) {
			setExtras(b);
		} else {
			clearExtras();
		}
		if (service != null) {
			service.setPlaylist(tracks, position, isFromIntent);
		} else {
			bind(appContext, new ServiceConnection() {
				@Override
				public void onServiceConnected(ComponentName className, IBinder service) {
					AudioPlayerManager.service.setPlaylist(tracks, position, isFromIntent);
				}

				@Override
				public void onServiceDisconnected(ComponentName name) {
				}
			});
		}
	}

	/**
	 * Hides players and clears extras
	 * 
	 * @param activity
	 */

	public void hidePlayer(FragmentActivity activity) {

		// Extras are cleared before the player UI is hidden, so getExtras returns null afterwards.
		clearExtras();

		skipNext();

		// A null activity skips the UI steps; only MainMobileActivity has a player popup to hide.
		if (activity != null) {
			activity.invalidateOptionsMenu();
			if (activity instanceof MainMobileActivity) {
				((MainMobileActivity) activity).hidePlayerPopup();
			}
		}
	}

	/**
	 * Flushing leaves the binder, connections and extras untouched.
	 */
	@Override
	public void flush(Context context) {
	}

}
