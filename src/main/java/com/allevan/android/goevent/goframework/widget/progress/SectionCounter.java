/*
 * Wraps the rating summary for one category and subcategory, read once at construction, and
 * reports the user's rating as a count with an optional lower bound.
 */
package com.allevan.android.goevent.goframework.widget.progress;

import android.content.Context;

import com.allevan.android.goevent.goframework.manager.rating.RatingManager;
import com.allevan.android.goevent.goframework.manager.rating.model.RatingSummary;

public class SectionCounter {
    private RatingSummary counter;
    private int subId;
    private int categoryId;
    private boolean hasItems;
    private int minimum;

    public SectionCounter(Context context, int categoryId, int subCategoryType) {
        this.categoryId = categoryId;
        this.subId = subCategoryType;
        // Read only here, so later rating changes are not reflected in this object.
        counter = RatingManager.getInstance(context).getRatingSummary(categoryId, subCategoryType);
        minimum = Integer.MIN_VALUE;
        // Fixed here from the raw rating; a minimum set later does not change hasCount.
        hasItems = counter.getUserRating() != 0;
    }
    
    public int getSubId() {
		return subId;
	}
    
    public int getCount () {
        // With the default Integer.MIN_VALUE the raw rating is returned; after setMinimum(1), a
        // rating of 0 is reported as 1.
        return Math.max(counter.getUserRating(),minimum);
    }
    
    public int getCategoryId() {
        return categoryId;
    }
    
    public boolean hasCount() {
        return hasItems;
    }
    
    public void setMinimum(int minimum) {
        this.minimum = minimum;
    }
}
