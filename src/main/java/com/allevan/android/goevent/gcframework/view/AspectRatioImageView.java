package com.allevan.android.goevent.gcframework.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/*
 * Image view which adjusts its height to respect the drawable's aspect ratio
 */
public class AspectRatioImageView extends AppCompatImageView {

    public AspectRatioImageView(Context context) {
        super(context);
    }

    public AspectRatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AspectRatioImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Override only for drawables and if intrinsic width is known, otherwise, fallback to default behavior
        if (getDrawable() != null && getDrawable().getIntrinsicWidth() != 0) {

            // The offered width is taken whatever its mode, so only the height follows the
            // drawable's proportions.
            final int width = MeasureSpec.getSize(widthMeasureSpec);

            // Integer maths multiplies before dividing to keep precision: width 300 with a 400x200
            // drawable gives 300 * 200 / 400 = 150.
            final int height = width * getDrawable().getIntrinsicHeight() / getDrawable().getIntrinsicWidth();

            setMeasuredDimension(width, height);
        }
        else {

            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

}
