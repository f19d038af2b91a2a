/*
 * Holds one rating point as a row id, a weight and a value. It is immutable after construction.
 */
package com.allevan.android.goevent.goframework.manager.map.model;

public class RatingPoint {

    private int rowId;
    private double weight;
    private double value;

    // The first argument is accepted but not stored.
    public RatingPoint(int type, int rowId, double weight, double value) {
        this.rowId = rowId;
        this.weight = weight;
        this.value = value;
    }

    public double getWeight() {
        return weight;
    }

    public double getValue() {
        return value;
    }

    public int getRowId() {
        return rowId;
    }

}
