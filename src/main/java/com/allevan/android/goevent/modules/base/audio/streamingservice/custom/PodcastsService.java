/*
 * Fetches a podcast feed over HTTP and turns it into a playlist of audio track items. loadTracks
 * makes a blocking request with the service's shared HTTP client, hands the response stream to
 * PodcastsXmlParser, and closes the body once parsing has returned.
 */
package com.allevan.android.goevent.modules.base.audio.streamingservice.custom;

import com.allevan.android.goevent.goframework.audio.GOAudioTrackItem;
import com.allevan.android.goevent.modules.base.audio.AbstractAudioPlaylistService;

import java.io.InputStream;
import java.util.ArrayList;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class PodcastsService extends AbstractAudioPlaylistService {

	private final static String TAG = PodcastsService.class.getSimpleName();

	public PodcastsService() {
		super(TAG);
	}

	@Override
	public ArrayList<GOAudioTrackItem> loadTracks(final String url) throws Exception {
		final Request req = new Request.Builder().url(url).build();
		final Response response = getHttpClient().newCall(req).execute();
		// Any status outside the successful range, such as 404, stops loading with the code and
		// message in the exception text, so an error page is never parsed as a feed.
		if(!response.isSuccessful()) {
			throw new RuntimeException("Http error "+response.code()+" "+response.message());
		}
		final ResponseBody body = response.body();
		final InputStream is = body.byteStream();
		final PodcastsXmlParser parser = new PodcastsXmlParser();
		final ArrayList<GOAudioTrackItem> tracks = parser.parseTracks(url, is, getContentResolver());
		body.close();
		return tracks;
	}
}
