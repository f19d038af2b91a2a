/*
 * Recognises Deezer web links, turns them into relative API paths, and maps Deezer API JSON and
 * SDK Track objects onto GOAudioTrackItem. Each link check first applies deezerUrlPattern to
 * isolate the path before the query string. It then tests that path with a pattern for one kind of
 * link, which tolerates leading segments such as a language prefix. getApiUrl and buildApiUrl
 * write into the shared static urlBuilder, so both are synchronized on the class and clear it
 * before use. getImageUrl relies on getCoverKey to choose the largest image key, and toUserBundle
 * copies user JSON into a Bundle with a computed age.
 */
package com.allevan.android.goevent.modules.base.audio.streamingservice.deezer;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.deezer.sdk.model.Album;
import com.deezer.sdk.model.Artist;
import com.deezer.sdk.model.Track;
import com.allevan.android.goevent.goframework.audio.AudioType;
import com.allevan.android.goevent.goframework.audio.GOAudioTrackItem;
import com.allevan.android.goevent.modules.base.audio.AudioServiceException;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeezerUrls {

	/**
	 * Group 1 is the path after deezer.com/ up to the first '?', and group 2 is the rest; e.g. a
	 * path of fr/playlist/123?x=1 gives "fr/playlist/123" and "?x=1". Every method below matches
	 * only against group 1.
	 */
	private static final Pattern deezerUrlPattern = Pattern.compile(".*\\.deezer\\.com/([^\\?]*)(.*)");
	private static final Pattern playlistPattern = Pattern.compile("([^/]*/)*(playlist/(\\d+))\\??.*");
	private static final Pattern albumPattern = Pattern.compile("([^/]*/)*(album/(\\d+))\\??.*");
	private static final Pattern artistPattern = Pattern.compile("([^/]*/)*(artist/(\\d+))\\??.*");
	/**
	 * Group 5 holds the id of radio-N, group 7 the id of artist-N and group 9 the id of genre/N;
	 * "mixes" is accepted in place of "radio".
	 */
	private static final Pattern radioPattern = Pattern.compile("([^/]*/)*(radio|mixes)/((radio-(\\d+))|(artist-(\\d+))|(genre/(\\d+)))\\??.*");
	private static final Pattern radioArtistPattern = Pattern.compile("([^/]*/)*radio/artist-(\\d+)\\??.*");
	/**
	 * Shared by getApiUrl and buildApiUrl, which clear it first and write to it while holding the
	 * class lock; the String they return comes from toString.
	 */
	public static final StringBuilder urlBuilder = new StringBuilder();
	
	/**
	 * Returns the N of a radio/artist-N link, or -1 for empty input, a non-Deezer link or any
	 * other path.
	 */
	public static int getRadioArtistId(String url) {
		if (TextUtils.isEmpty(url)) {
			return -1;
		}
		
		Matcher matcher = deezerUrlPattern.matcher(url);
		if (matcher.matches()) {
			url = matcher.group(1);
			matcher = radioArtistPattern.matcher(url);
			if (matcher.matches()) {
				return Integer.parseInt(matcher.group(2));
			}
		}
		
		return -1;
	}

	/**
	 * Playlist links map to the bare "playlist/N" resource. Every other link goes to buildApiUrl,
	 * which parses the full URL again and throws IllegalArgumentException when no known kind
	 * matches.
	 */
	public synchronized static String getApiUrl(String url) throws IllegalArgumentException {
		if (TextUtils.isEmpty(url)) {
			throw new java.lang.IllegalArgumentException("apiURL must match the deezer url pattern");
		}
		
		Matcher matcher = deezerUrlPattern.matcher(url);
		if (!matcher.matches()) {
			throw new java.lang.IllegalArgumentException("apiURL must match the deezer url pattern");
		}

		urlBuilder.setLength(0);
		
		String path = matcher.group(1);
		matcher = playlistPattern.matcher(path);
		if (matcher.matches()) {
			return urlBuilder.append(matcher.group(2)).toString();
		}

		return buildApiUrl(url);
	}


	/**
	 * Tests artist, then playlist, then album, then radio, so a path that fits several patterns
	 * takes the first match; e.g. "artist/45" gives "artist/45/top", "playlist/123" gives
	 * "playlist/123/tracks" and "album/7" gives "album/7".
	 */
	public synchronized static String buildApiUrl(String url) throws IllegalArgumentException {
		if (TextUtils.isEmpty(url)) {
			throw new java.lang.IllegalArgumentException("apiURL must match the deezer url pattern");
		}
		
		Matcher matcher = deezerUrlPattern.matcher(url);
		if (!matcher.matches()) {
			throw new java.lang.IllegalArgumentException("apiURL must match the deezer url pattern");
		}

		urlBuilder.setLength(0);
		
		url = matcher.group(1);
		matcher = artistPattern.matcher(url);
		if (matcher.matches()) {
			urlBuilder.append(matcher.group(2)).append("/").append("top");
			
		} else {
			matcher = playlistPattern.matcher(url);
			if (matcher.matches()) {
				urlBuilder.append(matcher.group(2)).append("/").append("tracks");

			} else {
				matcher = albumPattern.matcher(url);
				if (matcher.matches()) {
					urlBuilder.append(matcher.group(2));
				} else {
					matcher = radioPattern.matcher(url);
					if (matcher.matches()) {
						try {
							// Uses whichever id group matched: "mixes/genre/132" has no group 5 or
							// 7, so group 9 yields "radio/132/tracks". A digit run too long for an
							// int fails here and is reported as a malformed URL.
							Integer i = Integer.valueOf(matcher.group(matcher.group(5) != null ? 5 : matcher.group(7) == null ? 9 : 7));
							
							urlBuilder.append("radio").append("/").append(i).append("/")
							.append("tracks");
							
						} catch (Exception e) {
							throw new java.lang.IllegalArgumentException("Malformed deezer URL");
						}
						
					} else {
						throw new java.lang.IllegalArgumentException("apiURL must match the deezer url pattern");
					}
				}
			}
		}

		return urlBuilder.toString();
	}	
	
	/**
	 * Chooses the id group the same way as buildApiUrl and returns -1 for non-radio links; an id
	 * outside the int range makes parseInt throw NumberFormatException.
	 */
	public static int getRadioId(String url) {
		if (TextUtils.isEmpty(url)) {
			return -1;
		}
		
		Matcher matcher = deezerUrlPattern.matcher(url);
		if (matcher.matches()) {
			url = matcher.group(1);
			matcher = radioPattern.matcher(url);
			if (matcher.matches()) {
				return Integer.parseInt(matcher.group(matcher.group(5) != null ? 5 : matcher.group(7) == null ? 9 : 7));
			}
		}
		
		return -1;
	}
	
	public static boolean isAlbumUrl(String url) {
		if (TextUtils.isEmpty(url)) {
			return false;
		}
		
		Matcher matcher = deezerUrlPattern.matcher(url);
		if (matcher.matches()) {
			return albumPattern.matcher(matcher.group(1)).matches();
		}
		
		return false;
	}
	
	public static boolean isOptionalUrl(String url) {		
		return TextUtils.isEmpty(url) || deezerUrlPattern.matcher(url).matches();
	}

	public static boolean isPlaylistUrl(String url) {
		if (TextUtils.isEmpty(url)) {
			return false;
		}
		
		Matcher matcher = deezerUrlPattern.matcher(url);
		if (matcher.matches()) {
			return playlistPattern.matcher(matcher.group(1)).matches();
		}
		
		return false;
	}
	
	public static boolean isRadioArtistUrl(String url) {
		if (TextUtils.isEmpty(url)) {
			return false;
		}
		
		Matcher matcher = deezerUrlPattern.matcher(url);
		if (matcher.matches()) {
			return radioArtistPattern.matcher(matcher.group(1)).matches();
		}
		
		return false;
	}	
	
	public static boolean isRadioUrl(String url) {
		if (TextUtils.isEmpty(url)) {
			return false;
		}
		
		Matcher matcher = deezerUrlPattern.matcher(url);
		if (matcher.matches()) {
			return radioPattern.matcher(matcher.group(1)).matches();
		}
		
		return false;
	}

	public static boolean isArtistUrl(String url) {
		if (TextUtils.isEmpty(url)) {
			return false;
		}
		
		Matcher matcher = deezerUrlPattern.matcher(url);
		if (matcher.matches()) {
			return artistPattern.matcher(matcher.group(1)).matches();
		}
		
		return false;		
	}
	
	// Picks the largest image key present in the response for the given URL type.
	private static String getCoverKey(JSONObject json, String url) throws JSONException {
		// Album links read cover_* keys at the top level. Artist links read picture_* keys on the
		// first contributor of the first track. Every other link reads picture_* at the top level,
		// and null comes back when no size is present.
		if (isAlbumUrl(url)) {
			if (json.has("cover_big")) {
				return "cover_big";
			} else if (json.has("cover_medium")) {
				return "cover_medium";
			} else if (json.has("cover_small")) {
				return "cover_small";
			}
		} else if (isArtistUrl(url)) {
			JSONObject data = (JSONObject) json.optJSONArray("data").get(0);
			if ( ((JSONObject) data.optJSONArray("contributors").get(0)).has("picture_big")) {
				return "picture_big";
			} else if ( ((JSONObject) data.optJSONArray("contributors").get(0)).has("picture_medium")) {
				return "picture_medium";
			} else if ( ((JSONObject) data.optJSONArray("contributors").get(0)).has("picture_small")) {
				return "picture_small";
			}			
		} else {
			if (json.has("picture_big")) {
				return "picture_big";
			} else if (json.has("picture_medium")) {
				return "picture_medium";
			} else if (json.has("picture_small")) {
				return "picture_small";
			}
		}
		
		return null;
	}	

	/**
	 * Checks the link kind in the order playlist, artist, album, radio. Playlist and album read
	 * the key chosen by getCoverKey from the same object, and radio reads picture_big. An empty
	 * string comes back when no branch returns, including artist responses without a track or
	 * contributor.
	 */
	public static String getImageUrl(String url, JSONObject json) throws JSONException {
		if (isPlaylistUrl(url)) {
			return json.getString(getCoverKey(json, url));
		} else if (isArtistUrl(url)) {
			JSONArray tracks = json.optJSONArray("data");
			if (tracks != null && tracks.length() > 0) {
				JSONArray contributors = tracks.getJSONObject(0).optJSONArray("contributors");
				if (contributors != null && contributors.length() > 0) {
					JSONObject contributor = contributors.getJSONObject(0);
					if (contributor != null) {
						return contributor.getString(getCoverKey(json, url));	
					}
				}
			}
		} else if (isAlbumUrl(url)) {
			return json.getString(getCoverKey(json, url));
		} else if (isRadioUrl(url)) { 
			return json.getString("picture_big");
		} else if (isRadioArtistUrl(url)) {
			return getCoverKey(json, url);
		}

		return "";
	}

	/**
	 * With isAlbum, the response must have "available" true, tracks sit under tracks.data, and the
	 * response itself serves as each track's album. Otherwise tracks come from data, and each
	 * carries its own album object.
	 */
	public final static void addTrackItems(Context context, String userAgent, JSONObject json, boolean isAlbum, ArrayList<GOAudioTrackItem> list) throws JSONException, AudioServiceException {
		JSONArray tracks = null;
		if (isAlbum) {
			if (!json.optBoolean("available")) {
				throw new AudioServiceException("Album not available", 900, 112, 101108);
			}
			
			tracks = json.getJSONObject("tracks").getJSONArray("data");
		} else {
			tracks = json.getJSONArray("data");
		}
		
		
		for (int i = 0; i < tracks.length(); i++) {
			JSONObject object = (JSONObject) tracks.get(i);
			JSONObject artist = object.optJSONObject("artist");
			JSONObject album = isAlbum ? json : object.optJSONObject("album");
			
			GOAudioTrackItem trackItem = new GOAudioTrackItem(AudioType.AudioTypeDeezerPlaylist, userAgent);
			trackItem.setTrackId(object.getLong("id"));
			trackItem.setTitle(object.getString("title"));
			trackItem.setIdentifier(object.getString("link"));
			
			if (artist != null && artist.has("name")) {
				trackItem.setArtistName(artist.getString("name"));
				
				if (artist.has("picture")) {
					String url = artist.getString("picture");
					if (!TextUtils.isEmpty(url)) {
						trackItem.setFallbackCoverUrl(url);
						// The artist picture becomes the fallback cover, and the same URL with
						// ?size=big appended becomes the thumbnail.
						trackItem.setThumbnailUrl(String.format(Locale.US, "%s?size=big", url));
					}
				}
			}
			
			if (album != null && album.has("title")) {
				trackItem.setAlbumName(album.getString("title"));
				
				if (album.has("cover")) {
					String url = album.getString("cover");
					if (!TextUtils.isEmpty(url)) {
						trackItem.setCoverUrl(url);
						trackItem.setArtUrl(String.format(Locale.US, "%s?size=big", url));
					}
				}				
			}
			
			// A preview sets a 30-second duration. A stream that is present and not the text
			// "false" then replaces the source, and its duration in seconds becomes milliseconds,
			// e.g. 215 becomes 215000.
			if (object.has("preview")) {
				trackItem.setSourceUrl(object.getString("preview"));
				trackItem.setDuration(30000L);
			}
			
			if (object.has("stream") && !String.valueOf(false).equals(object.getString("stream"))) {
				trackItem.setSourceUrl(object.getString("stream"));
				
				if (object.has("duration")) {
					trackItem.setDuration(object.getLong("duration") * 1000L);
				}
			}
			
			list.add(trackItem);
		}
	}
	
	/**
	 * Applies the same rules as addTrackItems to an SDK Track: artist picture for the fallback and
	 * thumbnail, and album cover for cover and art. A preview sets 30 seconds, and a non-"false"
	 * stream then overrides it, with a positive duration scaled to milliseconds.
	 */
	public static void populateTrackItem(Track track, GOAudioTrackItem trackItem) {
		trackItem.setTitle(track.getTitle());
		
		Artist artist = track.getArtist();
		if (artist != null) {
			trackItem.setArtistName(artist.getName());

			String url = artist.getPictureUrl();
			if (!TextUtils.isEmpty(url)) {
				trackItem.setFallbackCoverUrl(url);
				trackItem.setThumbnailUrl(String.format(Locale.US, "%s?size=big", url));
			}
		}

		Album album = track.getAlbum();
		if (album != null) {
			trackItem.setAlbumName(album.getTitle());

			String url = album.getCoverUrl();
			if (!TextUtils.isEmpty(url)) {
				trackItem.setCoverUrl(url);
				trackItem.setArtUrl(String.format(Locale.US, "%s?size=big", url));
			}				
		}
		
		if (!TextUtils.isEmpty(track.getPreviewUrl())) {
			trackItem.setSourceUrl(track.getPreviewUrl());
			trackItem.setDuration(30000L);
		}
		
		if (!TextUtils.isEmpty(track.getStream()) && !String.valueOf(false).equals(track.getStream())) {
			trackItem.setSourceUrl(track.getStream());
			if (track.getDuration() > 0) {
				trackItem.setDuration(track.getDuration() * 1000);				
			}
		}
	}	
	
	/**
	 * Copies each listed field only when it is present. An unparseable birthday stores 0 under
	 * "old", and a missing birthday leaves "old" out.
	 */
	public static Bundle toUserBundle(JSONObject iUser) throws JSONException {
		Bundle result = new Bundle();
		
		if (iUser.has("status")) {
			result.putInt("status", iUser.getInt("status"));
		}

		if (iUser.has("id")) {
			result.putString("id", iUser.getString("id"));
		}

		if (iUser.has("lastname")) {
			result.putString("lastname", iUser.getString("lastname"));
		}

		if (iUser.has("firstname")) {
			result.putString("firstname", iUser.getString("firstname"));
		}

		if (iUser.has("email")) {
			result.putString("email", iUser.getString("email"));
		}

		if (iUser.has("birthday")) {
			String birthday = iUser.getString("birthday");
			try {
				Date d = new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(birthday);
				Calendar cd = Calendar.getInstance();
				cd.setTime(d);
				
				// Age in years, one less if this year's birthday has not come yet
				Calendar cNow = Calendar.getInstance();
				int age = cNow.get(Calendar.YEAR) - cd.get(Calendar.YEAR);
				// Both Calendar values use the same zero-based months, so the comparison holds;
				// e.g. a birth month of June against a current month of March lowers a 34-year gap
				// to 33.
				if (cNow.get(Calendar.MONTH) < cd.get(Calendar.MONTH) || 
						(cNow.get(Calendar.MONTH) == cd.get(Calendar.MONTH)
						&& cNow.get(Calendar.DATE) < cd.get(Calendar.DATE))) {
					age--;
				}
				result.putInt("old", age);
			} catch (Exception e) {
				e.getMessage();
				result.putInt("old", 0);
			}
		}

		return result;

	}		
	
	/**
	 * Relative API path for the signed-in user, in the same form as the paths built above.
	 */
	public static String getMeUrl() {
		return "user/me";
	}
}
