/*
 * Holds an advanced notification's link, target, date, key and localized push texts, filled from
 * JSON by Gson or rebuilt from a Parcel. All text getters read only the first push text.
 * Parcelling flattens that first text into three strings and rebuilds a one-element list on the
 * way back, so any further texts are lost across a Parcel round trip.
 */
package com.allevan.android.goevent.goframework.notification.model.notification;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Date;

public class GCAdvancedNotification implements Parcelable {

    @SerializedName("golink")
    private String link;
    @SerializedName("target")
    private int target;
    @SerializedName("date")
    private Date date;
    @SerializedName("pk")
    private String key;
    /**
     * Only element 0 is used; an empty list makes the text getters return null.
     */
    @SerializedName("pushtexti18n_set")
    private ArrayList<PushText> pushTexts;

    /**
     * An inner, non-static class, so instances need an enclosing GCAdvancedNotification, as in the
     * Parcel constructor.
     */
    public class PushText {

        @SerializedName("message")
        private String message;
        @SerializedName("extra_message")
        private String extraMessage;
        @SerializedName("button_label")
        private String buttonLabel;

        public PushText(String message, String extraMessage, String buttonLabel) {
            this.message = message;
            this.extraMessage = extraMessage;
            this.buttonLabel = buttonLabel;
        }

        public String getButtonLabel() {
            return buttonLabel;
        }

        public String getExtraMessage() {
            return extraMessage;
        }

        public String getMessage() {
            return message;
        }

    }

    /**
     * Reads the button label of the first push text, or null when the list is empty.
     */
    public String getButtonLabel() {
        if (!pushTexts.isEmpty()) {
            return pushTexts.get(0).getButtonLabel();
        }
        return null;
    }

    public Date getDate() {
        return date;
    }

    public String getExtraMessage() {
        if (!pushTexts.isEmpty()) {
            return pushTexts.get(0).getExtraMessage();
        }
        return null;
    }

    public String getKey() {
        return key;
    }

    public String getMessage() {
        if (!pushTexts.isEmpty()) {
            return pushTexts.get(0).getMessage();
        }
        return null;
    }

    public int getTarget() {
        return target;
    }

    public String getLink() {
        return link;
    }


    /**
     * Required by Parcelable; delegates to the private Parcel constructor.
     */
    public static final Parcelable.Creator<GCAdvancedNotification> CREATOR = new Parcelable.Creator<GCAdvancedNotification>() {
        @Override
        public GCAdvancedNotification createFromParcel(Parcel in) {
            return new GCAdvancedNotification(in);
        }

        @Override
        public GCAdvancedNotification[] newArray(int size) {
            return new GCAdvancedNotification[size];
        }
    };

    /**
     * A no-argument constructor for Gson, which then sets the fields by reflection.
     */
    private GCAdvancedNotification() {
        //just here to be instantiated from a json
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order in the Parcel constructor exactly.
        dest.writeString(getLink());
        dest.writeInt(getTarget());
        // The date travels as epoch milliseconds.
        dest.writeLong(getDate().getTime());
        dest.writeString(getKey());
        dest.writeString(getMessage());
        dest.writeString(getExtraMessage());
        dest.writeString(getButtonLabel());
    }

    private GCAdvancedNotification(Parcel in) {
        this.link       = in.readString();
        this.target     = in.readInt();
        this.date       = new Date(in.readLong());
        this.key        = in.readString();
        // Java evaluates arguments left to right, so the three reads return message, extra message
        // and button label in the order they were written.
        PushText push   = new PushText(in.readString(), in.readString(), in.readString());
        this.pushTexts  = new ArrayList<PushText>();
        this.pushTexts.add(push);
    }

}
