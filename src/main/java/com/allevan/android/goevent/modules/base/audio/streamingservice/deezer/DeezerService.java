package com.allevan.android.goevent.modules.base.audio.streamingservice.deezer;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.deezer.sdk.model.Track;
import com.allevan.android.goevent.goframework.audio.AudioType;
import com.allevan.android.goevent.goframework.audio.GOAudioTrackItem;
import com.allevan.android.goevent.goframework.audio.deezer.DeezerSessionManager;
import com.allevan.android.goevent.modules.base.audio.AbstractAudioPlaylistService;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONObject;

/** Deezer service implementation */
public class DeezerService extends AbstractAudioPlaylistService {

    /** The name of the service */
    private final static String TAG = DeezerService.class.getSimpleName();
    /** The tracks passed to the service with the intent, if any */
    private ArrayList<Track> tracks;

    /** Constructor */
    public DeezerService() {
        super(TAG);
    }

	private ArrayList<GOAudioTrackItem> buildTrackItems(final String url) {
		final DeezerSessionManager deezerSessionManager = DeezerSessionManager.getInstance(this);
		final boolean isLoggedIn = deezerSessionManager.isLoggedIn();
		// Requires tracks to be non-null. loadTracks only calls this after that check.
		final ArrayList<GOAudioTrackItem> items = new ArrayList<>(tracks.size());
        for (final Track t : tracks) {
            final GOAudioTrackItem item = new GOAudioTrackItem(AudioType.AudioTypeDeezerPlaylist, url);
            item.setTrackId(t.getId());
            item.setTitle(t.getTitle());
			item.setIdentifier(t.getLink());
            if (t.getArtist() != null) {
                item.setArtistName(t.getArtist().getName());
				final String pictureUrl = t.getArtist().getPictureUrl();
				// The artist picture is the fallback cover. "?size=big" is appended, for example
				// "…/image" becomes "…/image?size=big", which assumes the URL has no query yet.
				if (!TextUtils.isEmpty(pictureUrl)) {
					item.setFallbackCoverUrl(pictureUrl);
					item.setThumbnailUrl(String.format(Locale.US, "%s?size=big", pictureUrl));
				}
            }
            if (t.getAlbum() != null) {
                item.setAlbumName(t.getAlbum().getTitle());
				final String coverUrl = t.getAlbum().getCoverUrl();
				if(!TextUtils.isEmpty(coverUrl)) {
					item.setCoverUrl(coverUrl);
					item.setArtUrl(String.format(Locale.US, "%s?size=big", coverUrl));
				}
            }
			// We set the preview url in order to have a fallback if the deezer stream is not available.
			if(!TextUtils.isEmpty(t.getPreviewUrl())) {
				// Order matters: the preview is set first with a fixed 30000 ms (30 s). A
				// streamable track then overrides the source below.
				item.setSourceUrl(t.getPreviewUrl());
				item.setDuration(30000L);
			}
			if(!"false".equalsIgnoreCase(t.getStream())) {
                item.setSourceUrl(t.getStream());
            }
			if (isLoggedIn || !"false".equalsIgnoreCase(t.getStream())) {
                // Seconds to milliseconds, for example 215 becomes 215000. A logged-in user gets
                // the full duration even when only the preview source was set.
                item.setDuration(t.getDuration()*1000);
            }
            items.add(item);
        }
		return items;
	}

	/**
	 * Builds the tracks passed with the intent, or loads the tracks of the Deezer url.
	 * @param url Used to load the content of the playlist.
	 * @return The tracks of the playlist or Album
	 * @throws Exception if the url is not a supported Deezer url or the tracks can't be loaded
	 */
	@Override
    public ArrayList<GOAudioTrackItem> loadTracks(final String url) throws Exception {
		// Tracks passed with the intent take precedence. The url then only tags the built items
		// and is not fetched.
		if(tracks != null) {
			return buildTrackItems(url);
		}
        if (!DeezerUrls.isOptionalUrl(url)) {
            throw new Exception("Incorrect deezer url: " + url);
        }

		Bundle options = null;
		if (DeezerUrls.isPlaylistUrl(url)) {
			options = new Bundle();
			// Playlist requests ask for at most 150 items. Album and other urls send no options.
			options.putString("nb_items", String.valueOf(150));
		}
        final boolean isAlbumUrl = DeezerUrls.isAlbumUrl(url);
		final String path = DeezerUrls.buildApiUrl(url);
		final DeezerSessionManager deezerSessionManager = DeezerSessionManager.getInstance(this);
		final String json = deezerSessionManager.requestSync(path, options);
		final JSONObject content = new JSONObject(json);
		final ArrayList<GOAudioTrackItem> items = new ArrayList<>();
		DeezerUrls.addTrackItems(this, url, content, isAlbumUrl, items);
		return items;
    }

	/** The behaviour of the service when a new intent is received */
	@Override
    protected void onHandleIntent(final Intent intent) {
        // Read before super.onHandleIntent so loadTracks sees this intent's tracks. An intent
        // without the extra resets tracks to null and falls back to loading the url.
        tracks = intent.getParcelableArrayListExtra("com.allevan.android.goevent.extra.TRACKS");
        super.onHandleIntent(intent);
    }
}
