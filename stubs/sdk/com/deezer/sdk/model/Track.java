/* Stands in for the Deezer Android SDK (not served): a track of the Deezer API (JSON object of type "track"). */
package com.deezer.sdk.model;

import android.os.Parcel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class Track extends PlayableEntity {
    public static final Creator<Track> CREATOR = new Creator<Track>() {
        @Override
        public Track createFromParcel(Parcel in) {
            try {
                return new Track(new JSONObject(in.readString()));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public Track[] newArray(int size) {
            return new Track[size];
        }
    };

    public Track(JSONObject json) {
        super(json);
    }

    public String getTitle() {
        return json.optString("title", null);
    }

    public String getLink() {
        return json.optString("link", null);
    }

    public String getPreviewUrl() {
        return json.optString("preview", null);
    }

    /** The full stream url, or "false" when the user may not stream the track. */
    public String getStream() {
        return json.optString("stream", "false");
    }

    /** Duration in seconds. */
    public int getDuration() {
        return json.optInt("duration");
    }

    public Artist getArtist() {
        JSONObject artist = json.optJSONObject("artist");
        return artist == null ? null : new Artist(artist);
    }

    public Album getAlbum() {
        JSONObject album = json.optJSONObject("album");
        return album == null ? null : new Album(album);
    }

    public List<String> getAvailableFormats() {
        List<String> formats = new ArrayList<>();
        JSONArray array = json.optJSONArray("available_formats");
        for (int i = 0; array != null && i < array.length(); i++) {
            formats.add(array.optString(i));
        }
        return formats;
    }
}
