/*
 * Parses an album API response into a new track list through QobuzUtils.parsePlaylist, which also
 * stamps each track with the album title and small cover; malformed JSON is rethrown as
 * ParserException.
 */
package com.allevan.android.goevent.modules.base.audio.streamingservice.qobuz;

import com.allevan.android.goevent.gcframework.util.ParserException;
import com.allevan.android.goevent.goframework.audio.GOAudioTrackItem;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class QobuzAlbumParser {
	
	public ArrayList<GOAudioTrackItem> parseAlbum(String url, String content) throws ParserException {
		ArrayList<GOAudioTrackItem> trackList = new ArrayList<GOAudioTrackItem>();

		try {			
			JSONObject json = new JSONObject(content);
			QobuzUtils.parsePlaylist(url, json, trackList);
			
		} catch (JSONException e) {
			throw new ParserException("Unable to parse JSON stream", e);
		}
		
		return trackList;
	}
}
