/* Stands in for the Deezer Android SDK (not served): an album of the Deezer API (JSON object of type "album"). */
package com.deezer.sdk.model;

import org.json.JSONObject;

public class Album {
    private final JSONObject json;

    public Album(JSONObject json) {
        this.json = json;
    }

    public long getId() {
        return json.optLong("id");
    }

    public String getTitle() {
        return json.optString("title", null);
    }

    public String getCoverUrl() {
        return json.optString("cover", null);
    }
}
