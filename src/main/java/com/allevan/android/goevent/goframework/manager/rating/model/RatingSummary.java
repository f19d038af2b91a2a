/*
 * Holds one object's rating as a server average and voter count plus the local user's rating and
 * whether it has been submitted. Until the rating is submitted, it is folded into the average and
 * the count, so the display reflects it at once. Gson persists the annotated fields under their
 * serialized names.
 */
package com.allevan.android.goevent.goframework.manager.rating.model;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.allevan.android.goevent.goframework.manager.ConfigManager;
import com.allevan.android.goevent.goframework.manager.rating.RatingManager;

public class RatingSummary {

    @SerializedName("average_rating")
    private float averageRating = 0f;
    @SerializedName("voter_count")
    private int voterCount = 0;
    @SerializedName("user_rating")
    public int userRating = NO_RATING_VALUE;
    @SerializedName("submitted")
    public boolean submitted = false;

    /**
     * A userRating equal to this means the user has not rated. buildPayload skips such summaries.
     */
    public static int NO_RATING_VALUE = 0;


    public RatingSummary(float averageRating, int voterCount) {
        this.averageRating = averageRating;
        this.voterCount = voterCount;
    }

    public RatingSummary(int userRating) {
        this.userRating = userRating;
    }

    public void setAverageRating(float averageRating) {
        this.averageRating = averageRating;
    }

    /**
     * For example, a computed average of 3.5 rounds to 4.
     */
    public int getRoundedAverage() {
        return Math.round(getComputedAverage());
    }

    public int getUserRating() {
        return this.userRating;
    }

    /**
     * Counts the user's own vote only while it is unsubmitted, because after submission it is
     * assumed to be in voterCount.
     */
    public int getTotalCount() {
        return this.voterCount + (this.submitted || this.userRating == NO_RATING_VALUE ? 0 : 1);
    }

    /**
     * With averageRating 4.0, voterCount 3 and an unsubmitted userRating 2, the result is (12 + 2)
     * / 4 = 3.5. The divisor is at least 1 here, for any non-negative voterCount.
     */
    public float getComputedAverage() {
        if (this.submitted || userRating == NO_RATING_VALUE) {
            return averageRating;
        } else {
            return (averageRating * voterCount + userRating) / (voterCount + 1);
        }
    }

    public void setVoterCount(int voterCount) {
        this.voterCount = voterCount;
    }

    /**
     * Uses only the server voterCount, so a pending user vote does not change the state. With a
     * configured minimum of 5, a voterCount of 3 gives NOT_ENOUGH_RATING and 0 gives NO_RATING.
     */
    public RatingManager.RatingState getRatingState(Context context) {
        if (voterCount > 0) {
            int minimum = ConfigManager.getInstance(context).getInt("object_rating_minimum");
            if (voterCount >= minimum) {
                return RatingManager.RatingState.RATING;
            } else {
                return RatingManager.RatingState.NOT_ENOUGH_RATING;
            }
        } else {
            return RatingManager.RatingState.NO_RATING;
        }
    }

}
