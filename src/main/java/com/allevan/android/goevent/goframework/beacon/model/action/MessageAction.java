/*
 * Gson model for a beacon action: an id, a title, message text and an Integer html_content_id,
 * each read from the JSON key named in its annotation.
 */
package com.allevan.android.goevent.goframework.beacon.model.action;

import com.google.gson.annotations.SerializedName;

public class MessageAction extends BeaconAction {

    @SerializedName("id")
    protected String id;

    @SerializedName("title")
    protected String title;

    @SerializedName("message")
    protected String message;

    @SerializedName("html_content_id")
    private Integer htmlContentId;

}
