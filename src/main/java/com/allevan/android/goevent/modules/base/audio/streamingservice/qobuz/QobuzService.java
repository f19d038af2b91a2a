/*
 * Loads tracks for a Qobuz album, track or playlist link. It fetches the API response
 * synchronously and parses it with the parser for that kind of link. It then requests each track's
 * file URL in parallel and sets the source URLs before returning. Album is tested before track and
 * playlist; any other link gives an empty list, which ends in AudioServiceException.
 */
package com.allevan.android.goevent.modules.base.audio.streamingservice.qobuz;

import com.allevan.android.goevent.goframework.audio.GOAudioTrackItem;
import com.allevan.android.goevent.modules.base.audio.AbstractAudioPlaylistService;
import com.allevan.android.goevent.modules.base.audio.AudioServiceException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;

public class QobuzService extends AbstractAudioPlaylistService {
	private final static String tag = QobuzService.class.getSimpleName();	
		
 	public QobuzService() {
		super(tag);
	} 	
	
 	@Override
 	public ArrayList<GOAudioTrackItem> loadTracks(String intentUrl) throws Exception {
		String url = QobuzUtils.buildApiUrl(intentUrl);
		Request request = new Request.Builder()
		.url(url)
		.build();
	
		OkHttpClient client = getHttpClient();
		Response response = client.newCall(request).execute();
		// Any non-2xx status stops here with a RuntimeException carrying the code and message.
		if (!response.isSuccessful()) {
			throw new RuntimeException("Http error " + response.code() + " " + response.message());
		}

		final String content = response.body().string();
		final ArrayList<GOAudioTrackItem> tracks;
		
		if (QobuzUtils.isAlbumUrl(intentUrl)) {
			QobuzAlbumParser albumParser = new QobuzAlbumParser();
			tracks = albumParser.parseAlbum(intentUrl, content);
			
		} else if (QobuzUtils.isTrackUrl(intentUrl)) {
			QobuzTrackParser trackParser = new QobuzTrackParser();
			tracks = trackParser.parseTrack(intentUrl, content);
			
		} else if (QobuzUtils.isPlaylistUrl(intentUrl)) {
			QobuzTracksParser tracksParser = new QobuzTracksParser();
			tracks = tracksParser.parseTracks(intentUrl, content);
			
		} else {
			tracks = new ArrayList<GOAudioTrackItem>();
		}
		
		// Resolve each track's stream URL in parallel and wait for all of them
		final OkHttpClient finalClient = client;
		final CountDownLatch latch = new CountDownLatch(tracks.size());
		for (final GOAudioTrackItem track : tracks) {
			String trackUrl = QobuzUtils.buildFileUrl(track.getTrackId());
			request = new Request.Builder()
				.url(trackUrl)
				.build();
			finalClient.newCall(request).enqueue(new Callback() {
				@Override
				public void onFailure(Call call, IOException e) {
					// Failures still count down, so await returns once every call has finished;
					// such a track keeps whatever source URL it already had.
					latch.countDown();
				}
				
				@Override
				public void onResponse(Call call, Response response) throws IOException {
					try {
						String header = response.body().string();
						track.setSourceUrl(QobuzUtils.parseDownloadUrl(header));
					} catch (JSONException e) {
					} finally {
						// A body without a usable url field leaves the source unchanged but must
						// still release the latch.
						latch.countDown();
					}
				}
			});
		}
		
		// With zero tracks the latch starts at zero and this returns at once.
		latch.await();
		
		if (tracks == null || tracks.size() == 0) {
			throw new AudioServiceException("No tracks available", 0, 112, 101108);
		}
		
		return tracks;
	}
 	
}
