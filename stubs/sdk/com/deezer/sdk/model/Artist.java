/* Stands in for the Deezer Android SDK (not served): an artist of the Deezer API (JSON object of type "artist"). */
package com.deezer.sdk.model;

import org.json.JSONObject;

public class Artist {
    private final JSONObject json;

    public Artist(JSONObject json) {
        this.json = json;
    }

    public long getId() {
        return json.optLong("id");
    }

    public String getName() {
        return json.optString("name", null);
    }

    public String getPictureUrl() {
        return json.optString("picture", null);
    }
}
