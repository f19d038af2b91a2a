/*
 * A horizontal LinearLayout that holds one centred text label over a themed background drawable
 * with normal and pressed states. setSelected updates both the layout and the label and switches
 * the label between bold and normal. When the tab is selected, onDraw draws a themed line near the
 * bottom edge that is as wide as the label and centred across the tab. Text size setters take raw
 * pixel values.
 */
package com.allevan.android.goevent.gcframework.widget.segmented;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.allevan.android.goevent.goframework.manager.ThemeManager;
import com.allevan.signalfestival.R;

public class SegmentTab extends LinearLayout {
    private Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private AppCompatTextView label;

    public SegmentTab(Context context) {
        super(context);
        //we create line bar
        this.linePaint.setColor(ThemeManager.getInstance(getContext()).
                getColorValue("barcontainer_selector"));
        this.linePaint.setStrokeWidth(
                getResources().getDimensionPixelSize(R.dimen.selector_bar_width));
        this.linePaint.setStyle(Paint.Style.STROKE);
        // LinearLayout is a ViewGroup, and by default it skips onDraw, so without this line the
        // selection line would never be drawn.
        this.setWillNotDraw(false);
        //we create text label
        this.label = new AppCompatTextView(getContext());
        this.label.setLayoutParams(
                new LayoutParams(
                        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        this.label.setGravity(Gravity.CENTER);
        addView(label);
        this.setBackgroundDrawable(ThemeManager.getInstance(getContext()).
                getStateDrawable(
                        "barcontainer_background",
                            "barcontainer_background_pressed"));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isSelected()) {
            // The line sits margin pixels above the bottom edge. Its stroke width comes from
            // selector_bar_width.
            int margin = getResources().getDimensionPixelSize(R.dimen.selector_bar_bottom_margin);
            // This is the inset on each side. For a tab 300 wide and a label 100 wide it is 100,
            // so the line runs from x=100 to x=200. Integer division truncates: with a tab 301
            // wide the line runs from 100 to 201.
            int width = (getWidth() - label.getWidth()) / 2;
            canvas.drawLine(width, getHeight() - margin,
                    getWidth() - width, getHeight() - margin, linePaint);
        }
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        label.setSelected(selected);
        // The typeface is rebuilt from the current one with only its style changed, so the family
        // is kept.
        label.setTypeface(Typeface.create(label.getTypeface(), selected ? Typeface.BOLD : Typeface.NORMAL));
    }

    public void setText(String text) {
        label.setText(text);
    }

    public String getText() {
        return label.getText().toString();
    }

    public void setTextColor(ColorStateList colorStateList) {
        label.setTextColor(colorStateList);
    }

    /**
     * COMPLEX_UNIT_PX means the value is used as pixels without any sp scaling, so callers must
     * pass an already converted size such as getDimensionPixelSize.
     */
    public void setTextSize(float px) {
        label.setTextSize(TypedValue.COMPLEX_UNIT_PX, px);
    }

    public void setTextSize(int px) {
        label.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)px);
    }
}
