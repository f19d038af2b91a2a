/*
 * Holds what is known about one rated object on the map: its position, score range, label,
 * visibility and enabled flags. It also holds two collections that start empty. All values are
 * fixed by the constructor and have no setters. Callers can fill the two collections only through
 * the references the getters return.
 */
package com.allevan.android.goevent.goframework.manager.map.model;

import android.util.SparseArray;

import app.venue.map.PersonalVenueMarker;

import java.util.ArrayList;

public class ObjectRatingInfo {

    private String description;
    private double latitude;
    private double longitude;
    private int score;
    private Boolean enabled;
    private int objectId;
    private String objectName;
    private float minScore;
    private float maxScore;
    private int order;
    private String label;
    private ArrayList<PersonalVenueMarker> ratingItems;
    private int count;
    private SparseArray<RatingPoint> ratingsByKey;
    private Integer total;
    private Boolean ratingEnabled;
    private Boolean visible;

    /**
     * The manifestationId argument is stored as objectId. ratingsByKey and ratingItems are created
     * empty here, so their getters never return null.
     */
    public ObjectRatingInfo(int manifestationId, String objectName, Boolean ratingEnabled, double latitude, double longitude, int score, int count, Boolean visible, float minScore, float maxScore, String label, int total, Boolean enabled, int order, String description) {
        this.objectId = manifestationId;
        this.objectName = objectName;
        this.ratingEnabled = ratingEnabled;
        this.latitude = latitude;
        this.longitude = longitude;
        this.score = score;
        this.count = count;
        this.ratingsByKey = new SparseArray<>();
        this.ratingItems = new ArrayList<>();
        this.visible = visible;
        this.minScore = minScore;
        this.maxScore = maxScore;
        this.label = label;
        this.total = total;
        this.enabled = enabled;
        this.description = description;
        this.order = order;
    }

    public String getDescription() {
        return description;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /**
     * score is stored as an int, and the return widens it to float, so the result always has no
     * fractional part.
     */
    public float getScore() {
        return score;
    }

    public Boolean getEnabled() {
        return enabled;
    }

    public int getObjectId() {
        return objectId;
    }

    public String getObjectName() {
        return objectName;
    }

    public float getMinScore() {
        return minScore;
    }

    public float getMaxScore() {
        return maxScore;
    }

    public String getLabel() {
        return label;
    }

    public ArrayList<PersonalVenueMarker> getRatingItems() {
        return ratingItems;
    }

    public int getCount() {
        return count;
    }

    /**
     * Returns the live SparseArray, not a copy, so entries put into it stay on this object.
     */
    public SparseArray<RatingPoint> getRatingsByKey() {
        return ratingsByKey;
    }

    /**
     * total is an Integer but the constructor takes an int, so an object built here never holds
     * null and unboxing cannot fail.
     */
    public int getTotal() {
        return total;
    }

    public Boolean getRatingEnabled() {
        return ratingEnabled;
    }

    public Boolean getVisible() {
        return visible;
    }

    public int getOrder() {
        return order;
    }

    /**
     * Gives false for both a null and an empty label, so callers need no null check before showing
     * it.
     */
    public Boolean hasLabel() {
        return (label != null && label.length() > 0);
    }

}
