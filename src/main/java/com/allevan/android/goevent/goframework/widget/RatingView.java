/*
 * Shows a rating either as a star display or as a status message, chosen by the state that
 * RatingSummary reports. loadRating fetches a summary from RatingManager and passes it to
 * setRating, which toggles which of the two child views is visible.
 */
package com.allevan.android.goevent.goframework.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.allevan.android.goevent.gcframework.view.FiveStarsWithNumberView;
import com.allevan.android.goevent.goframework.manager.TextManager;
import com.allevan.android.goevent.goframework.manager.ThemeManager;
import com.allevan.android.goevent.goframework.manager.rating.RatingManager;
import com.allevan.android.goevent.goframework.manager.rating.model.RatingSummary;
import com.allevan.signalfestival.R;

public class RatingView extends FrameLayout {

	FiveStarsWithNumberView stars;
	TextView stateText;

	public RatingView(Context context) {
		this(context, null);
	}

	public RatingView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RatingView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initViews();
	}

	private void initViews() {
		inflate(getContext(), R.layout.rating_view, this);
		stars = (FiveStarsWithNumberView) findViewById(R.id.five_stars_with_number);
		stateText = (TextView) findViewById(R.id.rating_state);
		// The message color comes from the theme's list cell text color.
		stateText.setTextColor(ThemeManager.getInstance(getContext()).getColorValue("list_cell_text"));
	}

	public void loadRating(int objectId, int objectType) {
		// The summary is fetched in the calling thread and rendered at once.
		RatingSummary summary = RatingManager.getInstance(getContext()).getRatingSummary(objectId, objectType);
		setRating(summary);
	}

	public void setRating(RatingSummary ratingSummary) {
		// The state is worked out by the summary itself with the current context, and it decides
		// which child view is shown.
		RatingManager.RatingState ratingState = ratingSummary.getRatingState(getContext());

		// A state other than the three handled here leaves both views as they were.
		switch (ratingState) {
			case RATING:
				stateText.setVisibility(View.GONE);
				stars.setRating(ratingSummary);
				stars.setVisibility(View.VISIBLE);
				break;

			case NO_RATING:
			case NOT_ENOUGH_RATING:
				stars.setVisibility(View.GONE);
				stateText.setText(getStateMessage(ratingState));
				stateText.setVisibility(View.VISIBLE);
				break;
		}
	}

	private String getStateMessage(RatingManager.RatingState ratingState) {
		// NOT_ENOUGH_RATING gets one text id, and every other state passed in gets the other.
		int textId = (ratingState == RatingManager.RatingState.NOT_ENOUGH_RATING) ? 51568 : 51567;
		return TextManager.getInstance(getContext()).getText(textId);
	}

}
