/*
 * Shows a horizontal RecyclerView of DateCellView cells and an ImageSwitcher button to their left,
 * and reports taps to an OnDateSelectedListener. setDates builds the adapter and a parallel array
 * of calendars and finds the selected index. The adapter is attached at once if the list already
 * has a width; otherwise onLayout computes cellWidth and posts selectAfterLayout to attach it.
 * selectedPosition is shared by the adapter, the cell clicks, the left button and the dialog
 * callback. In Timetable mode the left button forwards the current date to the listener. In Month
 * mode it toggles a DatePickerDialog limited to the listed dates, whose result onDateSet maps back
 * to an index.
 */
package com.allevan.android.goevent.goframework.widget;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.ViewSwitcher;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.allevan.android.goevent.gcframework.util.ViewUtils;
import com.allevan.android.goevent.goframework.manager.ImageLoader;
import com.allevan.android.goevent.goframework.manager.TextManager;
import com.allevan.android.goevent.goframework.manager.ThemeManager;
import com.allevan.android.goevent.goframework.manager.model.Timestamps;
import com.allevan.signalfestival.R;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public class GODatePickerView extends FrameLayout implements ViewSwitcher.ViewFactory, DatePickerDialog.OnDateSetListener {

	private enum DisplayMode {
		/**
		 * The label of each mode is used as the image key for the left button's icon.
		 */
		Timetable("scheduledatecontainer_timeline"),
		Month("scheduledatecontainer_month");

		String label;

		DisplayMode(String label) {
			this.label = label;
		}
	}

	public interface OnDateSelectedListener {
		void onTimetableDateClick(Date date);
		void onDatePicked(Date date, int position);
		void onDateCellClick(Date date, int position);
	}

	private RecyclerView dateList;
	private DateAdapter2 adapter;
	private ImageSwitcher leftButton;
	private DisplayMode mode;
	private DatePickerDialog datePicker;
	private int selectedPosition;
	private List<Timestamps> dates;
	private OnDateSelectedListener listener;
	/**
	 * Adapter positions whose cells are shown disabled, or null when none have been set.
	 */
	private List<Integer> disabledDates;
	/**
	 * Parallel to dates: calendars[i] holds dates.get(i).startDate. It is used both as the
	 * dialog's selectable days and to map a picked day back to an index.
	 */
	private GregorianCalendar[] calendars;

	// Width of a date cell, 0 until it has been computed from the view width
	private int cellWidth = 0;

	public GODatePickerView(Context context) {
		super(context);
		initViews();
	}

	public GODatePickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	private void initViews() {

		LayoutInflater.from(getContext()).inflate(R.layout.go_date_picker, this);
		dateList = (RecyclerView) findViewById(R.id.dates_recyclerview);
		dateList.setHorizontalScrollBarEnabled(false);
		dateList.setOverScrollMode(OVER_SCROLL_NEVER);
		dateList.setHasFixedSize(true);
		dateList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
		dateList.setItemAnimator(null);

		setBackgroundColor(ThemeManager.getInstance(getContext()).getColorValue("scheduledatecontainer_background"));
	}

	public void setLeftButtonContentDescription(boolean isMonth) {
		// Picks one of two text ids depending on whether Month mode is active.
		int textId = isMonth ? 100106 : 100105;
		leftButton.setContentDescription(TextManager.getInstance(getContext()).getText(textId));
	}

	private void setupLeftButton(int size) {

		mode = DisplayMode.Timetable;

		leftButton = (ImageSwitcher) findViewById(R.id.left_button);
		// ViewSwitcher.setFactory adds two new child views, so clearing the old ones first keeps
		// repeated setDates calls from piling up children.
		leftButton.removeAllViewsInLayout();
		leftButton.setFactory(this);

		ViewUtils.setBackground(leftButton, ThemeManager.getInstance(getContext())
				.createStateDrawable("transparent", "scheduledatecontainer_pressed_background", "transparent"));
		if(mode != null) {
			setLeftButtonIcon(mode.label, false);
			setLeftButtonContentDescription(DisplayMode.Timetable != mode);
			leftButton.setOnClickListener(dateClickListener);
		} else {
			leftButton.setVisibility(GONE);
		}
	}

	public void selectPosition(int pos){
		// Before setDates has created an adapter this does nothing. Otherwise both the old and the
		// new position are rebound, so one cell loses the bar and the other gains it.
		if (adapter != null) {
			adapter.notifyItemChanged(selectedPosition);
			selectedPosition = pos;
			adapter.notifyItemChanged(selectedPosition);
			dateList.scrollToPosition(selectedPosition);
		}
	}

	public void scrollToPosition(int pos) {
		dateList.scrollToPosition(pos);
	}

	public Timestamps getDateInfo(int pos) {
		return dates.get(pos);
	}

	/**
	 * Deferred attach used when the width was still unknown during setDates. Posting it lets
	 * cellWidth be set before any cell view is created.
	 */
	private Runnable selectAfterLayout = new Runnable() {
		@Override
		public void run() {
			dateList.setAdapter(adapter);
			selectPosition(selectedPosition);
		}
	};

	public void setDates(List<Timestamps> dates, OnDateSelectedListener listener, Date selectedDate) {

		this.dates = dates;

		calendars = new GregorianCalendar[this.dates.size()];
		for (int i = 0; i < this.dates.size(); i ++) {
			GregorianCalendar calendar = new GregorianCalendar();
			calendar.setTime(this.dates.get(i).startDate);
			calendars[i] = calendar;
		}

		// Finds the first entry whose startDate equals selectedDate exactly, to the millisecond.
		// If nothing matches, or no date is given, position 0 is selected.
		if(selectedDate != null){
			int resultPosition = 0;
			selectedPosition = 0;
			for (Timestamps d:dates){
				if(d.startDate.equals(selectedDate)){
					selectedPosition = resultPosition;
					break;
				}
				resultPosition++;
			}

		} else {
			selectedPosition = 0;
		}

		this.listener = listener;
		setupLeftButton(dates.size());

		adapter = new DateAdapter2(this.dates);

		// A width of 0 means the list has not been laid out yet. In that case onLayout finishes
		// the setup.
		if(dateList.getWidth() > 0) {
			updateCellWidth();
			dateList.setAdapter(adapter);
			selectPosition(selectedPosition);
		}
	}

	private OnClickListener dateClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {

			// When setDisabledDates has cleared the selection to NO_POSITION (-1), the Timetable
			// listener receives a null date.
			Date selectedDate = selectedPosition != -1 ? adapter.getItem(selectedPosition).startDate : null;

			switch (mode) {
				case Month:
					if(datePicker != null && datePicker.isVisible()) {
						datePicker.dismiss();
					} else {
						// createDatePicker returns early for an existing instance, so clearing the
						// field here makes each opening build a fresh dialog at the current
						// selection.
						datePicker = null;
						createDatePicker();
						// Showing the dialog needs the view's context to be an AppCompatActivity,
						// or this cast throws.
						FragmentManager fm = ((AppCompatActivity)getContext()).getSupportFragmentManager();
						datePicker.show(fm, "DatePicker");
					}
					break;
				case Timetable:
					listener.onTimetableDateClick(selectedDate);
					break;
			}

		}
	};

	private void createDatePicker() {
		if(datePicker != null) return;
		// The dialog opens on the selected cell's date, and setSelectableDays limits picking to
		// the listed dates.
		datePicker = DatePickerDialog.newInstance(this, toCalendar(adapter.getItem(selectedPosition).startDate));
		datePicker.setVersion(DatePickerDialog.Version.VERSION_2);
		datePicker.setSelectableDays(calendars);
		ThemeManager manager = ThemeManager.getInstance(getContext());
		int backgroundColor = manager.getColorValue("application_general_background");
		int textColor = manager.getColorValue("text");
		int headerBackground = manager.getColorValue("monthcontainer_background");
		// The dialog switches to its dark variant when the app background color is dark.
		datePicker.setThemeDark(ThemeManager.isDark(backgroundColor));
		datePicker.setAccentColor(headerBackground);
		datePicker.setOkColor(textColor);
		datePicker.setCancelColor(textColor);
	}

	@Override
	public void onDateSet(DatePickerDialog datePickerDialog, int year, int monthOfYear, int dayOfMonth) {

		GregorianCalendar pickedDate = new GregorianCalendar();
		// Only the year, month and day are set, so the time of day stays at the moment this
		// callback runs.
		pickedDate.set(year, monthOfYear, dayOfMonth);

		// Matches the picked day against the calendars by year, month and day. If no entry
		// matches, index 0 is used.
		int selectedDate = 0;
		for(int i = 0;i < calendars.length; i++) {
			GregorianCalendar calendar = calendars[i];
			if(calendar.get(Calendar.YEAR) == year && calendar.get(Calendar.MONTH) == monthOfYear && calendar.get(Calendar.DAY_OF_MONTH) == dayOfMonth) {
				selectedDate = i;
				break;
			}
		}

		adapter.notifyDataSetChanged();
		selectPosition(selectedDate);
		listener.onDatePicked(pickedDate.getTime(), selectedDate);
	}

	@Override
	public View makeView() {
		ImageView view = new ImageView(getContext());
		view.setScaleType(ImageView.ScaleType.FIT_CENTER);
		view.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
		return view;
	}

	public void setLeftButtonIcon(String label, boolean animate) {
		if(leftButton == null)
			return;
		if(animate) {
			leftButton.setOutAnimation(getContext(), android.R.anim.fade_out);
			leftButton.setInAnimation(getContext(), android.R.anim.fade_in);
		} else {
			leftButton.setOutAnimation(null);
			leftButton.setInAnimation(null);
		}

		ImageLoader loader = ImageLoader.getInstance(getContext());

		((ImageView)leftButton.getNextView()).setImageDrawable(
				loader.createTintedDrawable(label,
						"scheduledatecontainer_text",
						"scheduledatecontainer_text",
						"scheduledatecontainer_text_disabled",
						PorterDuff.Mode.SRC_IN));
		leftButton.showNext();
	}

	private void updateCellWidth() {
		// The cells share the width left over beside the left button, and the resulting cell width
		// depends on the item count and the cell size and spacing resources.
		int width = mode == null ? getWidth() : getWidth() - leftButton.getCurrentView().getWidth();
		int itemCount = adapter.getItemCount();
		cellWidth = ViewUtils.computeCellWidth(itemCount, width, getResources().getDimensionPixelSize(R.dimen.datepicker_date_cell_width), getResources().getDimensionPixelSize(R.dimen.datepicker_date_cell_spacing), true);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// cellWidth == 0 limits this setup to the first changed layout after setDates. Posting the
		// runnable attaches the adapter after the current layout pass.
		if(changed && cellWidth == 0 && adapter != null) {
			updateCellWidth();
			dateList.post(selectAfterLayout);
		}
	}

	private GregorianCalendar toCalendar(Date date) {
		GregorianCalendar calendar = new GregorianCalendar();
		calendar.setTime(date);
		return calendar;
	}

	public Date getSelectedDate(){
		// Returns null when there is no adapter yet, or when selectedPosition is NO_POSITION or
		// past the end, because getItem gives null in those cases.
		if(adapter == null){
			return null;
		} else {
			Timestamps timestamps = adapter.getItem(selectedPosition);
			if(timestamps != null)
				return timestamps.startDate;
		}
		return null;
	}

	public int getSelectedDatePosition(){
		return selectedPosition;
	}

	private class DateAdapter2 extends RecyclerView.Adapter<DateAdapter2.DateViewHolder> {

		private List<Timestamps> items;
	
		DateAdapter2(List<Timestamps> dates) {
			this.items = dates;
		}
	
		@Override
		public int getItemCount() {
			return items.size();
		}

		@Override
		public void onBindViewHolder(DateViewHolder holder, int position) {
			holder.bind(items.get(position));
		}

		@Override
		public DateViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			DateCellView view = new DateCellView(getContext());
			// Cell heights always come from a resource. The width is cellWidth once it has been
			// computed and WRAP_CONTENT before that.
			view.setLayoutParams(new RecyclerView.LayoutParams(cellWidth > 0 ? cellWidth : RecyclerView.LayoutParams.WRAP_CONTENT, getResources().getDimensionPixelSize(R.dimen.datepicker_date_cell_height)));
			view.setClickable(true);
			return new DateViewHolder(view);
		}
	
		public Timestamps getItem(int pos) {
			// NO_POSITION and indexes past the end both return null rather than throwing.
			if (pos != RecyclerView.NO_POSITION && pos < items.size()) {
				return items.get(pos);
			}
			return null;
		}

		public class DateViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

			public DateViewHolder(DateCellView itemView) {
				super(itemView);
				itemView.setOnClickListener(this);
			}

			void bind(Timestamps timestamps) {
				((DateCellView) itemView).setDateInfo(timestamps);
				itemView.setSelected(getAdapterPosition() == selectedPosition);

				// The enabled state is only changed when a disabled list has been given.
				// Membership is checked by adapter position.
				if (disabledDates != null) {
					Boolean disable = disabledDates.contains(getAdapterPosition());
					itemView.setEnabled(!disable);
				}
			}

			@Override
			public void onClick(View view) {
				// Update selected item
				adapter.notifyItemChanged(selectedPosition);
				selectedPosition = getAdapterPosition();
				// The clicked view is marked directly so its bar shows without waiting for a
				// rebind, while the old position is rebound to clear its bar.
				view.setSelected(true);
				listener.onDateCellClick(items.get(selectedPosition).startDate, selectedPosition);
			}
		}
	}

	public void setDisabledDates(List<Integer> disabledDates) {
		// Calls made before setDates has created an adapter are ignored, and the list is not
		// stored in that case.
		if (adapter != null) {
			this.disabledDates = disabledDates;
			if (dates != null) {
				createDatePicker();
				// Compares counts only. If as many positions are disabled as there are dates, the
				// left button is turned off and the selection is cleared to NO_POSITION.
				if (this.disabledDates.size() == dates.size()) {
					setLeftButtonEnabled(false);
					selectedPosition = RecyclerView.NO_POSITION;
					adapter.notifyItemChanged(selectedPosition);
				} else {
					setLeftButtonEnabled(true);
				}
			} else {
				setLeftButtonEnabled(false);
				adapter.notifyItemChanged(selectedPosition);
			}
			if (adapter != null) {
				// Rebinding every cell applies the new enabled states and the new selection to all
				// visible cells.
				adapter.notifyDataSetChanged();
			}
		}
	}

	public void setLeftButtonEnabled(boolean enabled) {
		if (leftButton != null) {
			leftButton.setEnabled(enabled);
		}
	}
}
