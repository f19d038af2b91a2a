/* Stands in for the Deezer Android SDK (not served): turns a Deezer API JSON object into its model by its "type". */
package com.deezer.sdk.network.request;

import com.deezer.sdk.model.Album;
import com.deezer.sdk.model.Artist;
import com.deezer.sdk.model.Playlist;
import com.deezer.sdk.model.Track;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {
    public static Object deserializeObject(JSONObject json) throws JSONException {
        String type = json.getString("type");
        switch (type) {
            case "track":
                return new Track(json);
            case "artist":
                return new Artist(json);
            case "album":
                return new Album(json);
            case "playlist":
                return new Playlist(json);
            default:
                throw new JSONException("Unknown Deezer object type: " + type);
        }
    }
}
