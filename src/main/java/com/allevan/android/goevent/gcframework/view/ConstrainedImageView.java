package com.allevan.android.goevent.gcframework.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * This ImageView constraints the height of its content to be maximum two thirds of the screen width.
 */
public class ConstrainedImageView extends ImageView {

    private int screenWidth;
    private int quarterScreenWidth;
    private int maxHeight;

    public ConstrainedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSizes();
    }

    public ConstrainedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initSizes();
    }

    /**
     * Sizes are read once, at construction. A later change of window width is not picked up, and a
     * zero width sends measuring down the default path.
     */
    private void initSizes() {
        Rect screenRect = new Rect();
        getWindowVisibleDisplayFrame(screenRect);

        screenWidth = screenRect.width();
        quarterScreenWidth = screenWidth / 4;
        // A width of 1080 gives a quarter of 270 and a maxHeight of 720.
        maxHeight = 2 * screenWidth / 3;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Override only for drawables and if the screen sizes are known, otherwise, fallback to default behavior
        if (getDrawable() != null && maxHeight != 0 && quarterScreenWidth != 0) {

            final int drawableWidth = getDrawable().getIntrinsicWidth();
            final int drawableHeight = getDrawable().getIntrinsicHeight();

            int imageWidth;
            int imageHeight;
            float imageScale;

            // If the image is big enough, then we constrain it to the screen width, else we keep its size
            final float minWidth = 480.0f;
            // Drawables narrower than 480 px keep their natural size. Wider ones are scaled, up or
            // down, to the full screen width.
            if ( drawableWidth < minWidth) {
                imageScale = 1.0f;
            }
            else {
                imageScale = screenWidth / (float)drawableWidth;
            }

            // Constraining to maxHeight
            int scaledHeight = Math.round(drawableHeight * imageScale);

            if (scaledHeight > maxHeight) {
                // Rescales so the height lands on maxHeight. With a 1080 screen and an 800x1200
                // drawable, the scale is 1.35 and the height 1620, so the new scale is 720 * 1.35
                // / 1620 = 0.6, giving 480x720.
                imageScale = maxHeight * imageScale / (float)scaledHeight;
            }

            imageWidth = Math.round(drawableWidth * imageScale);
            imageHeight = Math.round(drawableHeight * imageScale);

            // EXACTLY specs impose the computed size whatever the parent offered.
            super.onMeasure(
                    MeasureSpec.makeMeasureSpec(imageWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(imageHeight, MeasureSpec.EXACTLY)
            );
        }
        else {

            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

}
