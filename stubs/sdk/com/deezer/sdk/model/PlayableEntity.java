/* Stands in for the Deezer Android SDK (not served): base of the entities a Deezer player plays, read from Deezer API JSON. */
package com.deezer.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public abstract class PlayableEntity implements Parcelable {
    protected final JSONObject json;

    protected PlayableEntity(JSONObject json) {
        this.json = json;
    }

    public long getId() {
        return json.optLong("id");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(json.toString());
    }
}
