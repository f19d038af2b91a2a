/* Stands in for the Deezer Android SDK (not served): a playlist of the Deezer API (JSON object of type "playlist"). */
package com.deezer.sdk.model;

import org.json.JSONObject;

public class Playlist {
    private final JSONObject json;

    public Playlist(JSONObject json) {
        this.json = json;
    }

    public long getId() {
        return json.optLong("id");
    }

    public String getTitle() {
        return json.optString("title", null);
    }

    public String getLink() {
        return json.optString("link", null);
    }
}
