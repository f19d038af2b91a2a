/*
 * Plays an item's source URL with Android's MediaPlayer and reports its state codes through the
 * base class dispatch. prepare resets or recreates the player, starts asynchronous preparation and
 * schedules repeating handler messages. These are a progress tick every progressInterval and, for
 * radio items, a live metadata fetch every liveRefreshDelay. onPrepared starts playback and may
 * first seek to a position saved by stop; stop releases the player and cancels the messages. Live
 * metadata is fetched by a background task that edits the current item and reports straight to the
 * listener.
 */
package com.allevan.android.goevent.goframework.audio.player;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;

import com.allevan.android.goevent.gcframework.util.XmlUtils;
import com.allevan.android.goevent.goframework.audio.AbstractAudioPlayer;
import com.allevan.android.goevent.goframework.audio.AudioListener;
import com.allevan.android.goevent.goframework.audio.GOAudioTrackItem;
import com.allevan.android.goevent.goframework.binding.TimeConstants;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class MediaAudioPlayer extends AbstractAudioPlayer implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

    /**
     * Both delays are multiples of TimeConstants.SECOND_MILLIS: 30 units between live fetches and
     * 1 unit between progress ticks.
     */
    private static final long liveRefreshDelay = 30 * TimeConstants.SECOND_MILLIS;
	private static final long progressInterval = 1 * TimeConstants.SECOND_MILLIS;

	/**
	 * messages
	 */
	private final static int MSG_PROGRESS = 0x123;
	private final static int MSG_LOAD_LIVE_INFOS = 0xFEED;

	/**
	 * Fetches the item URL as XML and copies title, artist and cover from the children of the
	 * first live element into the track, then reports code 1 or 3.
	 */
	private static class LiveMetadataTask extends AsyncTask<Void, Void, Boolean> {

		/**
		 * Weak, so a pending task does not keep the listener reachable; null when no listener was
		 * given.
		 */
		private WeakReference<AudioListener> listenerRef;

		private final GOAudioTrackItem track;

		public LiveMetadataTask(AudioListener listener, GOAudioTrackItem track) {
			this.listenerRef = listener == null? null : new WeakReference<>(listener);
			this.track = track;
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			// Needs at least one argument, which is why the handler executes it with a single
			// null.
			if (null == params  || params.length < 1) return false;
            Boolean status = false;
			HttpURLConnection con = null;
            InputStream in = null;
			// download and parse data
			try {
				con = (HttpURLConnection) new URL(track.getUrl()).openConnection();
				con.setUseCaches(false);
				in = new BufferedInputStream(con.getInputStream());

				DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
				// entity references are not expanded
				factory.setExpandEntityReferences(false);
				DocumentBuilder docBuilder = factory.newDocumentBuilder();
				Document doc = docBuilder.parse(in);
				Node liveNode = doc.getElementsByTagName("live").item(0);
				NamedNodeMap attributes = liveNode.getAttributes();

				final float version = XmlUtils.getFloatAttribute(attributes, "version");

				// Version 0 and versions above 1.0 reach the throw below, which the outer catch
				// turns into a false status. For example, 0.5 and 1.0 pass and 1.5 fails.
				if (!(version == 0f || version > 1.0f)) {
					// An inactive live leaves status false, so the listener gets code 3.
					if (XmlUtils.getBooleanAttribute(attributes, "active")) {
						try {
							NodeList elements = liveNode.getChildNodes();
							final int elementsLength = elements != null? elements.getLength() : 0;
							for (int i = 0; i < elementsLength; i++) {
								Node node = elements.item(i);
								String tagName = node.getNodeName();

								if ("title".equals(tagName)) {
									// For a node with no child, getFirstChild returns null; the
									// resulting exception skips the remaining children, but the
									// finally still sets the status.
									track.setTitle(node.getFirstChild().getNodeValue());
								} else if ("artist".equals(tagName)) {
									track.setArtistName(node.getFirstChild().getNodeValue());
								} else if ("cover".equals(tagName)) {
									track.setCoverUrl(node.getFirstChild().getNodeValue());
								}
							}
						} finally {
							// an active live counts as updated even if a node could not be read
							status = true;
						}
					}
				} else {
					throw new Exception("Unknown version : " + XmlUtils.getFloatAttribute(attributes, "version"));
				}
			} catch (Exception ignored) {
				// the status is returned as it is
			} finally {
				if (con != null) con.disconnect();
                if(in != null) try {
                    in.close();
                } catch(IOException ignored) {}
			}

            return status;
		}

        @Override
        protected void onPostExecute(Boolean status) {
            super.onPostExecute(status);

            // The listener is called directly, not through dispatchStateChange, so these codes
            // leave the player's stored state unchanged.
            final AudioListener listener = this.listenerRef != null? this.listenerRef.get() : null;
            if(listener != null) {
                if (status){
                    listener.onStateChanged(1, this.track.getSessionId(), Bundle.EMPTY); // playing
                } else {
                    listener.onStateChanged(3, this.track.getSessionId(), Bundle.EMPTY); // error
                }
            }
        }
    }

	/**
	 * the mediaPlayer that's actually playing stuff
	 */
	private MediaPlayer mediaPlayer;

	/**
	 * A Handler built without a Looper uses the Looper of the constructing thread, so ticks and
	 * task launches run on that thread.
	 */
	private Handler progressHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case MSG_PROGRESS:
					// Ticks end once stop sets the player to null: no new message is posted, and
					// stop also removes any message still queued.
					if (null != mediaPlayer) {
						final long currentPos = mediaPlayer.getCurrentPosition();
						final Bundle extras = new Bundle();
						extras.putInt("com.allevan.android.goevent.gcframework.audio.PROGRESS", (int) currentPos);
                        // a progress update (5) carries the position in its extras
                        dispatchStateChange(5, currentItem.getSessionId(), extras);

						sendEmptyMessageDelayed(MSG_PROGRESS, progressInterval);
					}
					break;

				case MSG_LOAD_LIVE_INFOS:

					// The task fetches the item URL, not the source URL that MediaPlayer plays; an
					// empty URL ends this refresh loop.
					if(!TextUtils.isEmpty(currentItem.getUrl())) {
                        new LiveMetadataTask(listener, currentItem).execute((Void) null);

						sendEmptyMessageDelayed(MSG_LOAD_LIVE_INFOS, liveRefreshDelay);
					}

					break;
			}
		}
	};

	/**
	 * Milliseconds to resume from, used only when resumeOnPrepare is set. For example, a stop at
	 * 42000 saves 42000, and the next prepare of an equal item seeks there in onPrepared.
	 */
	private int savedPosition = 0;

	private boolean resumeOnPrepare;

	public MediaAudioPlayer(boolean resumeOnPrepare) {
		super();
		this.mediaPlayer = new MediaPlayer();
		this.resumeOnPrepare = resumeOnPrepare;
	}

	private void startUpdates() {

		if(currentItem.isRadio()) {
			progressHandler.sendEmptyMessage(MSG_LOAD_LIVE_INFOS);
		}

		progressHandler.sendEmptyMessage(MSG_PROGRESS);
	}

	private void stopUpdates() {
		progressHandler.removeMessages(MSG_LOAD_LIVE_INFOS);
		progressHandler.removeMessages(MSG_PROGRESS);
	}

	@Override
	public void play2() {
		if (null != mediaPlayer) mediaPlayer.start();
		dispatchState(1, currentItem.getSessionId()); // playing
	}

	/**
	 * A completion counts as the end (6) only while playing, and that also resets the stored state
	 * to 0; in any other state except an existing error it is reported as 3.
	 */
	@Override
	public void onCompletion(MediaPlayer mp) {
		// end
		if (getState() == 1) {
			dispatchState(6, currentItem.getSessionId());
		}
		// error on stream
		else if (getState() != 3) {
			dispatchState(3, currentItem.getSessionId());
		}
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		// Returning true marks the error as handled, so MediaPlayer does not also call
		// onCompletion.
		dispatchState(3, currentItem.getSessionId()); // error
		return true;

	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		// The saved position is used once, so a later prepare starts from 0 unless stop saves a
		// new one.
		if (resumeOnPrepare) {
			mediaPlayer.seekTo(savedPosition);
			savedPosition = 0;
		}
		mediaPlayer.start();
		dispatchState(1, currentItem.getSessionId()); // playing
	}

	@Override
	public boolean isResumable() {
		return resumeOnPrepare;
	}

	@Override
	public boolean isPlaying() {
		return mediaPlayer != null ? mediaPlayer.isPlaying() : false;
	}

	@Override
	public void pause2() {
		if (null != mediaPlayer) {
			mediaPlayer.pause();
		}
		dispatchState(0, currentItem.getSessionId()); // paused
	}

	@Override
	public void stop() {
		// A second stop does nothing because the player is already null; the next prepare builds a
		// new one.
		if (null != mediaPlayer) {
			if (resumeOnPrepare) {
				savedPosition = mediaPlayer.getCurrentPosition();
			}
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;

			dispatchState(0, currentItem.getSessionId()); // paused
			stopUpdates();
		}
	}

	@Override
	public void prepare(Context context, GOAudioTrackItem item) throws Exception{
        super.prepare(context, item);
		try {

			// A different item clears the saved position; an equal item keeps it, which lets a
			// stop followed by prepare resume.
			if (currentItem == null || !item.equals(currentItem)) {
				if (resumeOnPrepare) {
					savedPosition = 0;
				}
				currentItem = item;
			}

			// The null case follows stop and keeps savedPosition, while reusing the existing
			// player resets it and clears the saved position.
			if (null == mediaPlayer) {
				mediaPlayer = new MediaPlayer();
				mediaPlayer.setWakeMode(context, PowerManager.PARTIAL_WAKE_LOCK);
			} else {
				if (resumeOnPrepare) {
					savedPosition = 0;
				}
				mediaPlayer.reset();
			}

			dispatchState(2, item.getSessionId()); // buffering

			mediaPlayer.setOnPreparedListener(this);
			mediaPlayer.setOnErrorListener(this);
			mediaPlayer.setOnCompletionListener(this);
			// Listeners and data source are set after reset and before prepareAsync, which later
			// leads to onPrepared or onError.
			mediaPlayer.setDataSource(item.getSourceUrl());
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

			dispatchState(2, currentItem.getSessionId()); // buffering
			mediaPlayer.prepareAsync();

			startUpdates();
		} catch (Exception e) {
			dispatchState(3, item.getSessionId()); // error
		}
	}
}
