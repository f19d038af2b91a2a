/*
 * Sets the paint's color filter from the view's state before each draw. A disabled view uses the
 * disabled filter, an enabled and pressed view uses the pressed filter, and any other view is
 * drawn with no filter. Both filters start as null, so the text is unfiltered until the setters
 * supply them.
 */
package com.allevan.android.goevent.gcframework.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A TextView which automatically colors itself according to its state
 */
public class AutoColorTextView extends AppCompatTextView {

    private ColorFilter disabledColorFilter;

    private ColorFilter pressedColorFilter;

    private boolean autoColorEnabled = true;

    public AutoColorTextView(Context context) {
        super(context);
    }

    public AutoColorTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoColorTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The filter is set again on every draw, so a state change shows up only at the next
        // onDraw.
        getPaint().setColorFilter(
                isEnabled()
                        ? isPressed()
                                ? pressedColorFilter
                                : null
                        : disabledColorFilter
        );

        super.onDraw(canvas);
    }

    /**
     * The setter does not redraw the view, so the new filter applies from the next draw.
     */
    public void setDisabledColorFilter(ColorFilter disabledColorFilter) {
        this.disabledColorFilter = disabledColorFilter;
    }

    public void setPressedColorFilter(ColorFilter pressedColorFilter) {
        this.pressedColorFilter = pressedColorFilter;
    }

}
