/*
 * A popup whose footer holds a timetable button, built and attached in the constructor, so the
 * button exists before any caller can use it. A click opens the venue-shows screen when the
 * listing type is daily listing and the schedule-filter screen otherwise, always with the timeline
 * argument set to true. showButton and hideButton switch the whole footer layout, and
 * CallaRoFragment calls them to offer the button only while shows are current or due later today.
 */
package app.callaro;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import app.artists.DeepLinkRouter;
import app.schedule.filter.ScheduleFilterFragment;
import app.schedule.venueshows.VenueShowsFragment;

import com.allevan.android.goevent.gcframework.colorfilter.GlobalColorDrawable;
import com.allevan.android.goevent.gcframework.util.ViewUtils;
import com.allevan.android.goevent.gcframework.view.AutoColorTextView;
import com.allevan.android.goevent.gcframework.widget.GCPopup;
import com.allevan.android.goevent.goframework.manager.ConfigManager;
import com.allevan.android.goevent.goframework.manager.ImageLoader;
import com.allevan.android.goevent.goframework.manager.TextManager;
import com.allevan.android.goevent.goframework.manager.ThemeManager;
import com.allevan.signalfestival.R;

public class TimetablePopup extends GCPopup {
	private AutoColorTextView timetableButton;

	public TimetablePopup(Context context) {
		super(context);
		createButton();
	}

	private void createButton() {
		// Inflated with the footer as parent so it gets matching layout params, but not attached;
		// addFooterView attaches it once styling and label are done.
		timetableButton = (AutoColorTextView)LayoutInflater.from(getContext())
				.inflate(R.layout.callaro_popup_timetable_button, getFooterLayout(), false);
		timetableButton.setTextColor(ThemeManager.getInstance(getContext()).getColorStateListPair("button_text",
				"button_text_pressed"));
		timetableButton.setCompoundDrawablesWithIntrinsicBounds(new GlobalColorDrawable(getContext(),
				"whatsonpopup_button_timetableicon", "button_text"),
				null, null, null);
		// SRC_ATOP tints only the button's drawn pixels with the pressed color.
		timetableButton.setPressedColorFilter(new PorterDuffColorFilter(
				ThemeManager.getInstance(getContext()).getColorValue("button_background_pressed"),
				PorterDuff.Mode.SRC_ATOP));
		timetableButton.setClickable(true);
		ViewUtils.setBackground(timetableButton, ImageLoader.getInstance(getContext()).getStateDrawable(
				"transparent", "transparent"));
		timetableButton.setOnClickListener(openTimetableListener);
		setButtonLabel();
		addFooterView(timetableButton);
	}

	private View.OnClickListener openTimetableListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Bundle args = new Bundle();
			args.putBoolean("com.allevan.android.goevent.goframework.args.SHOW_TIMELINE", true);
			Intent intent = DeepLinkRouter.createIntentWithArgs(getContext(),
					ConfigManager.getInstance(getContext()).getListingType() == ConfigManager.ListingType.DAILY_LISTING ?
                            VenueShowsFragment.class:
							ScheduleFilterFragment.class, args);
			getContext().startActivity(intent);
		}
	};

	/**
	 * Hides the entire footer layout, so any other footer view disappears with the button.
	 */
	public void hideButton() {
		if (timetableButton != null) {
			getFooterLayout().setVisibility(View.GONE);
		}
	}

	public void setButtonLabel() {
		if (timetableButton != null) {
			timetableButton.setText(TextManager.getInstance(getContext()).getText(50201));
		}
	}

	public void showButton() {
		if (timetableButton != null) {
			getFooterLayout().setVisibility(View.VISIBLE);
		}
	}
}
