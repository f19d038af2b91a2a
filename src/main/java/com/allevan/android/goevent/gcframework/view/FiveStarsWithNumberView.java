/*
 * Compound view that inflates a layout holding a rating bar and a voter-count text, which its
 * setters fill and make visible. Each constructor runs initView, which inflates the layout into
 * this view and looks up both children, so the setters rely on it having run. The summary overload
 * forwards the rounded average and total count to the two single-value setters and does nothing
 * for null.
 */
package com.allevan.android.goevent.gcframework.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.allevan.android.goevent.goframework.manager.ThemeManager;
import com.allevan.android.goevent.goframework.manager.TextManager;
import com.allevan.android.goevent.goframework.manager.rating.model.RatingSummary;
import com.allevan.signalfestival.R;

/**
 * Displays an average rating and its number of voters.
 */
public class FiveStarsWithNumberView extends LinearLayout {

    private RatingBar ratingBar;

    private TextView ratingVotersView;

    public FiveStarsWithNumberView(Context context) {
        super(context);
        initView();
    }

    public FiveStarsWithNumberView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public FiveStarsWithNumberView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.five_stars_with_number_view, this);

        ratingBar = (RatingBar) findViewById(R.id.rating_bar);
        ratingVotersView = (TextView) findViewById(R.id.number_votes);
        // The color is a state list built from theme keys, with the pressed key given for both of
        // the last two states.
        ratingVotersView.setTextColor(
                ThemeManager.getInstance(getContext()).getColorStateListOrNull(
                        "list_cell_text",
                        "list_cell_text_pressed",
                        "list_cell_text_pressed"
                )
        );
    }

    public void setRating(float rating) {
        ratingBar.setRating(rating);
        ratingBar.setVisibility(VISIBLE);
    }

    public void setRatingVoters(int nVoters) {
        // The count is passed both as the quantity that picks the text form and as the format
        // argument, so for 12 voters both are 12.
        ratingVotersView.setText(
                TextManager.getInstance(getContext()).getFormattedTextOfType(51569,
                        nVoters,
                        new Object[]{nVoters}
                )
        );

        ratingVotersView.setVisibility(VISIBLE);
    }

    /**
     * Feed the view from a RatingSummary content
     *
     * @param ratingSummary The RatingSummary to extract average and number of votes from
     */
    public void setRating(RatingSummary ratingSummary) {
        // A null summary leaves the bar and the count as they were.
        if (ratingSummary != null) {
            setRating(ratingSummary.getRoundedAverage());
            setRatingVoters(ratingSummary.getTotalCount());
        }
    }
}
