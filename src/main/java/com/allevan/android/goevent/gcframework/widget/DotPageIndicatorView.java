/*
 * Horizontal row of text-glyph dots marking pages, with one dot drawn in a highlight color and the
 * rest in a base color. Colors must be set before setDotsCount, because the color setters only
 * store values and existing dots are recolored only when the current index changes.
 */
package com.allevan.android.goevent.gcframework.widget;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public class DotPageIndicatorView extends LinearLayout {

    private TextView[] dots;
    private int dotsColor;
    private int currentDotIndex;
    private int currentDotColor;

    public DotPageIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setCurrentDotColor(int color) {
        currentDotColor = color;
    }

    public void setCurrentDotIndex(int index) {
        // The call is ignored before any dots exist or when the index is past the end; with 3
        // dots, index 3 does nothing. The old dot goes back to the base color before the new one
        // is highlighted.
        if (dots != null && index < dots.length) {
            dots[currentDotIndex].setTextColor(dotsColor);
            currentDotIndex = index;
            dots[currentDotIndex].setTextColor(currentDotColor);
        }
    }

    public void setDotsColor(int dotsColor) {
        this.dotsColor = dotsColor;
    }

    public void setDotsCount(int count) {
        ViewGroup.LayoutParams params;

        removeAllViews();
        // With zero or one page no dots are built, so a single page shows an empty indicator.
        if (count > 1) {
            dots = new TextView[count];
            currentDotIndex = 0;

            for (int i = 0; i < count; i++) {
                dots[i] = new TextView(getContext());
                params = new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT);
                dots[i].setLayoutParams(params);
                dots[i].setPadding(5, 0, 5, 0);
                dots[i].setText(Html.fromHtml("&#8226;"));
                dots[i].setTextSize(30);
                if (i == 0) {
                    setCurrentDotIndex(i);
                    dots[i].setTextColor(currentDotColor);
                } else {
                    dots[i].setTextColor(dotsColor);
                }
                addView(dots[i]);
            }
        }
    }
}
