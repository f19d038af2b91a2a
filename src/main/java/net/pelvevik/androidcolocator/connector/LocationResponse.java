/*
 * Holds one position result (latitude, longitude, error, heading offset and timestamp), built
 * either from plain numbers or by copying fields from a Stats message, and exposes each value
 * through a getter.
 */
package net.pelvevik.androidcolocator.connector;

import app.control.messages.Stats;

/**
 * Location details
 */
public final class LocationResponse {
    public double latitude;
    public double longitude;
    public double error;
    public double headingOffset;
    public long timestamp;

    /**
     * The timestamp is stored exactly as passed, with no unit conversion.
     */
    public LocationResponse(double latitude, double longitude, double error, double headingOffset, long timestampNs) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.error = error;
        this.headingOffset = headingOffset;
        this.timestamp = timestampNs;
    }

    /**
     * Copies only the fields the message reports as present; any absent field keeps Java's default
     * of 0, so a message without a count gives a timestamp of 0.
     */
    public LocationResponse(Stats location) {
        if (location.hasValueA()) {
            this.latitude = location.valueA_;
        }
        if (location.hasValueB()) {
            this.longitude = location.valueB_;
        }
        if (location.hasValueC()) {
            this.error = location.valueC_;
        }
        if (location.hasValueD()) {
            this.headingOffset = location.valueD_;
        }
        if (location.hasCount()) {
            this.timestamp = location.count_;
        }
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getError() {
        return error;
    }

    public double getHeadingOffset() {
        return headingOffset;
    }

    public long getTimestamp() { return timestamp; }
}
