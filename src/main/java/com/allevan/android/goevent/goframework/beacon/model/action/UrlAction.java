/*
 * A message action that also carries a url string read from the JSON key url.
 */
package com.allevan.android.goevent.goframework.beacon.model.action;

import com.google.gson.annotations.SerializedName;

public class UrlAction extends MessageAction {

    @SerializedName("url")
    private String url;

}
