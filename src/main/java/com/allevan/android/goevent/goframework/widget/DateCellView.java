/*
 * A date-picker cell: a vertical layout inflated from a cell layout, with a month-day label and a
 * weekday label coloured by theme keys. setDateInfo fills both labels and the content description
 * from a Timestamps start date. setSelected stores a flag, passes it to the labels and redraws,
 * and onDraw strokes a bar near the bottom edge while the flag is set.
 */
package com.allevan.android.goevent.goframework.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allevan.android.goevent.gcframework.util.DateFormatter;
import com.allevan.android.goevent.goframework.manager.ThemeManager;
import com.allevan.android.goevent.goframework.manager.model.Timestamps;
import com.allevan.signalfestival.R;

public class DateCellView extends LinearLayout {

	private TextView dayText;
	private TextView weekDayText;
	/**
	 * Read by onDraw, and only setSelected changes it.
	 */
	private boolean selected;
	private Paint selectorPaint;

	public DateCellView(Context context) {
		super(context);

		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER_VERTICAL);

		selectorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		selectorPaint.setColor(ThemeManager.getInstance(getContext()).getColorValue("scheduledatecontainer_selector"));
		selectorPaint.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.selector_bar_width));
		selectorPaint.setStyle(Paint.Style.STROKE);
		// A LinearLayout skips onDraw by default, so without this the selector bar would never be
		// painted.
		setWillNotDraw(false);

		LayoutInflater.from(context).inflate(R.layout.go_date_picker_cell, this);

		dayText = (TextView) findViewById(R.id.date_cell_month_day);
		dayText.setTextColor(ThemeManager.getInstance(getContext()).getColorStateListForStates("scheduledatecontainer_text", "scheduledatecontainer_text", "scheduledatecontainer_text_disabled"));

		weekDayText = (TextView) findViewById(R.id.date_cell_week_day);
		weekDayText.setTextColor(ThemeManager.getInstance(getContext()).getColorStateListForStates("scheduledatecontainer_text", "scheduledatecontainer_text", "scheduledatecontainer_text_disabled"));

		setBackgroundDrawable(ThemeManager.getInstance(getContext()).createStateDrawable("scheduledatecontainer_background", "scheduledatecontainer_pressed_background", "scheduledatecontainer_background"));
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (selected) {
			int offsetY = getResources().getDimensionPixelSize(R.dimen.selector_bar_bottom_margin);
			// Centres the bar: half the space beside the cell width, plus the spacing, is cut from
			// each end. For example, view width 100, cell width 80 and spacing 4 give offsetX 14,
			// so the line runs from x 14 to x 86.
			int offsetX = (getWidth() - getResources().getDimensionPixelSize(R.dimen.datepicker_date_cell_width)) / 2 + getResources().getDimensionPixelSize(R.dimen.datepicker_date_cell_spacing);
			canvas.drawLine(offsetX, getHeight() - offsetY, getWidth() - offsetX, getHeight() - offsetY, selectorPaint);
		}
	}

	public void setDateInfo(Timestamps date) {
		String strDate = DateFormatter.format(getContext(), DateFormatter.DatePattern.MMMdd, date.startDate).toUpperCase();
		String strDay = DateFormatter.format(getContext(), DateFormatter.DatePattern.EEE, date.startDate).toUpperCase();
		String fullDate = DateFormatter.format(getContext(), DateFormatter.DatePattern.EEEdMMMM, date.startDate).toUpperCase();
		// A trailing period on an abbreviated name is dropped, but the full date in the content
		// description keeps its form.
		strDate = strDate.endsWith(".") ? strDate.substring(0, strDate.length() - 1) : strDate;
		strDay = strDay.endsWith(".") ? strDay.substring(0, strDay.length() - 1) : strDay;
		dayText.setText(strDate);
		weekDayText.setText(strDay);
		setContentDescription(fullDate);
	}

	@Override
	public void setEnabled(boolean enabled) {
		// The enabled state is passed to clickability and to both labels, whose colour state lists
		// include a disabled colour.
		setClickable(enabled);
		dayText.setEnabled(enabled);
		weekDayText.setEnabled(enabled);
	}

	@Override
	public void setSelected(boolean selected) {
		this.selected = selected;
		dayText.setSelected(selected);
		weekDayText.setSelected(selected);
		// Makes onDraw run again so the bar appears or disappears.
		invalidate();
	}
}
