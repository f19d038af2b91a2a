/*
 * Shows a rating row for one SectionCounter. setObject fills the row and locks the bar when a
 * count already exists. The rating listener shows the submit button once a non-zero rating is
 * picked and copies the rating into the counter. The submit click sends the rounded rating to
 * RatingManager and then locks the row. setObject must run before the user can touch the bar,
 * because both listeners read rateItem.
 */
package com.allevan.android.goevent.goframework.widget.detail.itemview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.allevan.android.goevent.gcframework.util.ViewUtils;
import com.allevan.android.goevent.goframework.manager.ThemeManager;
import com.allevan.android.goevent.goframework.manager.TextManager;
import com.allevan.android.goevent.goframework.manager.rating.RatingManager;
import com.allevan.android.goevent.goframework.manager.rating.model.RatingSummary;
import com.allevan.android.goevent.goframework.widget.progress.SectionCounter;
import com.allevan.signalfestival.R;

public class GORateItemView extends LinearLayout {

    SectionCounter rateItem;
    TextView stateText;
    RatingBar ratingBar;
    Button submitButton;

    private RatingBar.OnRatingBarChangeListener ratingListener = new RatingBar.OnRatingBarChangeListener() {
        @Override
        public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
            if (rating > 0f){
                submitButton.setVisibility(VISIBLE);
            } else {
                submitButton.setVisibility(GONE);
            }
            // Partial stars are rounded to a whole number before being stored as the counter's
            // minimum, e.g. 3.5 becomes 4 and 2.4 becomes 2.
            rateItem.setMinimum(Math.round(rating));
        }};

    private View.OnClickListener submitListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Uses the same rounding as the rating listener, so the submitted value matches the
            // one already stored in the counter.
            RatingManager.getInstance(getContext()).rateObject(rateItem.getCategoryId(),rateItem.getSubId(),Math.round(ratingBar.getRating()));
            // Turning the bar into an indicator stops further edits, so a row is submitted only
            // once.
            ratingBar.setIsIndicator(true);
            submitButton.setVisibility(GONE);

            // Uses the same text key that setObject shows for a counter whose hasCount is true.
            stateText.setText(TextManager.getInstance(getContext()).getText(51564));
        }
    };

    public GORateItemView(Context context) {
        this(context,null);
    }

    public GORateItemView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public GORateItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews(){
        inflate(getContext(),R.layout.details_rate_list_item,this);

        stateText = (TextView) findViewById(R.id.rate_state_text_view);
        ratingBar = (RatingBar) findViewById(R.id.rate_bar);
        ratingBar.setOnRatingBarChangeListener(ratingListener);
        submitButton = (Button) findViewById(R.id.submit_button);
        submitButton.setOnClickListener(submitListener);
        submitButton.setText(TextManager.getInstance(getContext()).getText(51566));
        submitButton.setTextColor(ThemeManager.getInstance(getContext()).getButtonTextColors());
        ViewUtils.setBackgroundCompat(submitButton,ThemeManager.getInstance(getContext()).getButtonBackgroundForFlag(true));
    }

    public void setObject(SectionCounter rateItem){
        // Assigned before setRating below, because RatingBar also calls its change listener for
        // programmatic changes, and that listener reads rateItem.
        this.rateItem = rateItem;
        int rate = rateItem.getCount();
        ratingBar.setRating(rate);
        int label = 51565;
        if (rateItem.hasCount()) {
            label = 51564;
            ratingBar.setIsIndicator(true);
        }
        stateText.setText(TextManager.getInstance(getContext()).getText(label));
        // Set last so it overrides whatever the listener chose during setRating. The button shows
        // only when the stored count is not NO_RATING_VALUE and hasCount is false.
        submitButton.setVisibility((rate != RatingSummary.NO_RATING_VALUE && !rateItem.hasCount())? VISIBLE : GONE);
    }
}
