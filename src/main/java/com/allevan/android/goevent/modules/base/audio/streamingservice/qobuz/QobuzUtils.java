/*
 * Classifies Qobuz web links, builds the matching API request URLs including the signed file-URL
 * request, and fills GOAudioTrackItem objects from API JSON. parseTrack, parseTracksObject and
 * parsePlaylist are the entry points the parsers call. They share populateTrack and populateAlbum,
 * and parsePlaylist then overwrites album name and cover on every track in the list. The enabled
 * flag and the time offset are static, so every caller in the process shares them.
 */
package com.allevan.android.goevent.modules.base.audio.streamingservice.qobuz;

import com.allevan.android.goevent.gcframework.util.Md5Util;
import com.allevan.android.goevent.goframework.audio.AudioType;
import com.allevan.android.goevent.goframework.audio.GOAudioTrackItem;
import com.allevan.android.goevent.goframework.binding.TimeConstants;

import java.util.ArrayList;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QobuzUtils {
	
	private static boolean enabled = true;

    public static void setEnabled(boolean enabled){
        QobuzUtils.enabled = enabled;
    }

    public static boolean getEnabled(){
        return enabled;
    }

	private static final String QOBUZ_API_URL = "http://www.qobuz.com/api%s";
	private static final String QOBUZ_API_EXTENSION = ".json";
	private static final String QOBUZ_API_VERSION = "0.2";
	
	private static final String TRACK_API_NAME = "track";

	private static final String ALBUM_API_NAME = "album";
	private static final String ALBUM_API_GET = "get";

	private static final String PLAYLIST_API_NAME = "playlist";
	private static final String PLAYLIST_API_GET = "get";

	private static final String QOBUZ_APP_ID = "YOUR_QOBUZ_APP_ID";
	
	/**
	 * matches must cover the whole string, so a link that ends in the numeric id is accepted while
	 * a trailing slash or query string is not, e.g. ".../album/42" matches but ".../album/42/"
	 * does not.
	 */
	private static final Pattern playlistUrlPattern = Pattern.compile(".*qobuz.com/playlist/\\d+");	
	private static final Pattern albumUrlPattern = Pattern.compile(".*qobuz.com/album/\\d+");
	private static final Pattern trackUrlPattern = Pattern.compile(".*qobuz.com/track/\\d+");

	private static long timeOffset = 0L;
	
	public static boolean isPlaylistUrl(String url) {
		Matcher m = playlistUrlPattern.matcher(url);
		return m.matches();
	}
	
	public static boolean isTrackUrl(String url) {
		Matcher m = trackUrlPattern.matcher(url);
		return m.matches();
	}
	
	/**
	 * The id is the last '/' segment; e.g. a link ending in album/42 yields the stub followed by
	 * /0.2/album/get?app_id=…&album_id=42. Playlists add extra=tracks before playlist_id, tracks
	 * use track/get with track_id, and an unrecognised link returns an empty string.
	 */
	public static String buildApiUrl(String url) {
		String apiStub = String.format(QOBUZ_API_URL, QOBUZ_API_EXTENSION);
		
		String[] items = url.split("/");

		String id = items[items.length - 1];
		
		String service;
		boolean isAlbum = false;
		String idParam;
		if (isAlbumUrl(url)) {
			service = ALBUM_API_NAME;
			idParam = "album_id";
			isAlbum = true;
		} else if (isPlaylistUrl(url)) {
			service = PLAYLIST_API_NAME;
			idParam = "extra=tracks&playlist_id";
		} else if (isTrackUrl(url)) {
			service = TRACK_API_NAME;
			idParam = "track_id";
		} else {
			return "";
		}
		idParam = idParam + "=" + id;
		
		// Only albums are singled out; playlist and track requests both use the playlist "get"
		// constant.
		String serviceRequest = isAlbum ? ALBUM_API_GET : PLAYLIST_API_GET;
		return String.format("%s/%s/%s/%s?app_id=%s&%s", apiStub, QOBUZ_API_VERSION, service, serviceRequest, QOBUZ_APP_ID, idParam);
	}
	
	public static long getTimeOffset() {
		return timeOffset;
	}
	
	public static void setTimeOffset(long offset) {
		timeOffset = offset;
	}
	
	/**
	 * Adds an item only when both id and title are non-null, so a response missing either leaves
	 * trackList unchanged.
	 */
	public static final void parseTrack(String url, JSONObject json, ArrayList<GOAudioTrackItem> trackList) throws JSONException {
		if (!json.isNull("id") && !json.isNull("title")) {
			GOAudioTrackItem item = new GOAudioTrackItem(AudioType.AudioTypeQobuz, url);
			populateTrack(item, json);				
			
			if (!json.isNull("album")) {
				populateAlbum(item, json.getJSONObject("album"));
			}
			
			trackList.add(item);
		}
		
	}
		
	public static String buildFileUrl(long trackId) {
		// The same timestamp string is both signed and sent as request_ts. The signed string
		// repeats the method name, format_id and track_id in order, so the query and the signature
		// must change together.
		String timeStamp = Long.toString(new Date().getTime() / TimeConstants.SECOND_MILLIS);
		String apiStub = String.format(QOBUZ_API_URL, QOBUZ_API_EXTENSION);
		// The request is signed with a hash of its parameters, the timestamp and the app secret
    	String request = "trackgetFileUrlformat_id5track_id" + trackId + timeStamp + "YOUR_QOBUZ_APP_SECRET";
    	String requestSig = Md5Util.md5(request);
    	return String.format("%s/%s/%s/%s?app_id=%s&%s", apiStub, QOBUZ_API_VERSION, TRACK_API_NAME, "getFileUrl", QOBUZ_APP_ID, "format_id=5&track_id=" + trackId + "&request_ts=" + timeStamp + "&request_sig=" + requestSig);		
	}
	
	public static boolean isAlbumUrl(String url) {
		Matcher m = albumUrlPattern.matcher(url);
		return m.matches();
	}
	
	public static final void parseTracksObject(String url, JSONObject json, ArrayList<GOAudioTrackItem> trackList) throws JSONException {
		if (!json.isNull("tracks")) {
			JSONObject tracks = json.getJSONObject("tracks");
			
			parseTrackItems(url, trackList, tracks);
		}
	}
	
	public static final void populateTrack(GOAudioTrackItem item, JSONObject json) throws JSONException {
		item.setIdentifier(item.getUrl());
		if (!json.isNull("id")) {
			item.setTrackId(json.getLong("id"));
		}
		if (!json.isNull("title")) {
			item.setTitle(json.getString("title"));
		}
		
		// Duration is given in seconds and capped at 45 seconds
		if (!json.isNull("duration")) {
			item.setDuration(Math.min(json.getLong("duration") * TimeConstants.SECOND_MILLIS, 45000L));
		} else {
			// A missing duration is stored as 0 rather than left unset.
			item.setDuration(0L);
		}
		
		if (!json.isNull("performer")) {
			JSONObject performer = json.getJSONObject("performer");
			if (!performer.isNull("name")) {
				item.setArtistName(performer.getString("name"));
			}
		}
	}	
	
	/**
	 * The body must be a JSON object with a string url; otherwise this throws JSONException, which
	 * the callback in QobuzService catches.
	 */
	public static final String parseDownloadUrl(String header) throws JSONException {
		JSONObject json = new JSONObject(header);
		String url = json.getString("url");
		return url;
	}
	
	/**
	 * Called by QobuzAlbumParser, and needs both title and tracks. It parses the items, then gives
	 * every track in trackList that title and the small image, or an empty cover. This replaces
	 * values from populateAlbum and also overwrites tracks that were in the list before the call.
	 */
	public static final void parsePlaylist(String url, JSONObject json, ArrayList<GOAudioTrackItem> trackList) throws JSONException {
		if (!json.isNull("title") && !json.isNull("tracks")) {
			String title = json.getString("title");		

			String coverUrl;
			if (!json.isNull("image")) {
				JSONObject images = json.getJSONObject("image");
				
				if (!images.isNull("small")) {
					coverUrl = images.getString("small");
				} else {
					coverUrl = "";
				}				
			} else {
				coverUrl = "";
			}

			parseTrackItems(url, trackList, json.getJSONObject("tracks"));

			for (GOAudioTrackItem track : trackList) {
				track.setAlbumName(title);
				track.setCoverUrl(coverUrl);
			}
		}
	}
	
	public static final void parseTrackItems(String url, ArrayList<GOAudioTrackItem> trackList, JSONObject tracks) throws JSONException {

		// Unlike parseTrack, items are added without checking id or title, so an item missing them
		// still gives an entry with only what populateTrack could fill.
		if (!tracks.isNull("items")) {
			JSONArray items = tracks.getJSONArray("items");

			for (int i = 0; i < items.length(); i++) {
				JSONObject json = items.getJSONObject(i);						
				
				GOAudioTrackItem item = new GOAudioTrackItem(AudioType.AudioTypeQobuz, url);
				populateTrack(item, json);				
				
				if (!json.isNull("album")) {
					populateAlbum(item, json.getJSONObject("album"));
				}

				trackList.add(item);
			}
		}
		
	}
	
	/**
	 * Title and image.small are each applied only when present, so a missing value keeps whatever
	 * the item already had.
	 */
	public static final void populateAlbum(GOAudioTrackItem item, JSONObject json) throws JSONException {
		if (!json.isNull("title")) {
			item.setAlbumName(json.getString("title"));
		}
		
		if (!json.isNull("image")) {
			JSONObject images = json.getJSONObject("image");
			if (!images.isNull("small")) {
				item.setCoverUrl(images.getString("small"));
			}
		}
	}	
}
