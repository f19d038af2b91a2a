/*
 * Binds a venue's rating widgets: a RatingView that shows the venue's rating summary, and a
 * GORateItemView for rating the venue. Each one shows only when the object_rating_enabled config
 * flag is on and the venue is rateable.
 */
package com.allevan.android.goevent.goframework.binding;

import android.view.View;

import com.allevan.android.goevent.goframework.manager.ConfigManager;
import com.allevan.android.goevent.goframework.manager.rating.model.RatingSummary;
import com.allevan.android.goevent.goframework.model.Venue;
import com.allevan.android.goevent.goframework.widget.RatingView;
import com.allevan.android.goevent.goframework.widget.detail.itemview.GORateItemView;
import com.allevan.android.goevent.goframework.widget.progress.SectionCounter;

public final class RatingViews {

    public static final void bindRating(RatingView ratingView, Venue venue) {
        // A null venue gives a null summary, so the check below stops at its first test and
        // getRateable is never called on null.
        RatingSummary ratingSummary = venue != null ? venue.getRating() : null;
        // The view is hidden when there is no summary, the flag is off, or the venue is not
        // rateable. GONE also frees the widget's layout space.
        if (ratingSummary == null || !ConfigManager.getInstance(ratingView.getContext()).getBoolean(
                "object_rating_enabled") || !venue.getRateable()) {
            ratingView.setVisibility(View.GONE);
        } else {
            ratingView.setVisibility(View.VISIBLE);
            ratingView.setRating(ratingSummary);
        }
    }

    public static final void bindRateItem(GORateItemView goRateItemView, Venue venue) {
        // Unlike bindRating, no rating summary is needed here, so the rate item can show for a
        // rateable venue that has no ratings yet.
        if (venue != null && ConfigManager.getInstance(goRateItemView.getContext()).getBoolean(
                "object_rating_enabled") && venue.getRateable()) {
            goRateItemView.setVisibility(View.VISIBLE);
            // 4 is the venue type id
            goRateItemView.setObject(new SectionCounter(goRateItemView.getContext(), 4, venue.getId()));
        } else {
            goRateItemView.setVisibility(View.GONE);
        }
    }
}
