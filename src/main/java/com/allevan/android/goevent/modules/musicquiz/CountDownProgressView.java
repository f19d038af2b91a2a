/*
 * Draws a countdown dial behind its text: a filled circle, a pie sector for the elapsed fraction,
 * and a smaller disc on top, so the progress shows as a ring. Progress and its maximum are kept
 * across instance-state save and restore through a SavedState parcel. setProgress updates the
 * value and forces a redraw.
 */
package com.allevan.android.goevent.modules.musicquiz;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.allevan.android.goevent.goframework.manager.ThemeManager;
import com.allevan.signalfestival.R;

/**
 * ProgressView used for the countdown timer during the AudioQuiz.
 * Draws a progress circle behind the text.
 */
public class CountDownProgressView extends AppCompatTextView {

    /**
     * maxProgress is the divisor in onDraw, so it has to stay non-zero. It starts at 30 and
     * otherwise changes only on restore.
     */
    private int maxProgress;
    private int progress;
    /**
     * These are the pixel diameters of the inner disc and the outer circle; the visible ring's
     * width is half their difference.
     */
    private int buttonSize;
    private int ringSize;

    private Paint buttonPaint;
    private Paint progressPaint;
    private Paint whitePaint;

    private RectF buttonRect = new RectF();
    private RectF ringRect = new RectF();

    public CountDownProgressView(Context context) {
        super(context);
        initPaints(context, null, 0);
    }

    public CountDownProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints(context, attrs, 0);
    }

    public CountDownProgressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaints(context, attrs, defStyle);
    }

    private void initPaints(Context context, AttributeSet attrs, int defStyle) {
        // Every constructor routes here, so each instance starts at 0 of 30 whatever attributes it
        // was inflated with.
        maxProgress = 30;
        progress = 0;

        Resources res = getResources();
        buttonSize = res.getDimensionPixelSize(R.dimen.quizaudio_countown_size_button);
        ringSize = res.getDimensionPixelSize(R.dimen.quizaudio_countown_size);

        buttonPaint = new Paint();
        buttonPaint.setColor(ThemeManager.getInstance(getContext())
                .getColorValue("button_background"));
        buttonPaint.setAntiAlias(true);

        progressPaint = new Paint();
        progressPaint.setColor(ThemeManager.getInstance(getContext())
                .getColorValue("audioquiz_progress_bar"));
        progressPaint.setAntiAlias(true);

        whitePaint = new Paint();
        whitePaint.setColor(ThemeManager.getInstance(getContext()).getColorValue("white"));
        whitePaint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        buttonRect.set(0, 0, buttonSize, buttonSize);
        // The square is centred using integer division, so an odd leftover places it one pixel
        // toward the top-left. For example, a width of 101 and a size of 40 give an offset of 30.
        buttonRect.offset((getWidth() - buttonSize) / 2, (getHeight() - buttonSize) / 2);

        ringRect.set(0, 0, ringSize, ringSize);
        ringRect.offset((getWidth() - ringSize) / 2, (getHeight() - ringSize) / 2);

        canvas.drawArc(ringRect, 0, 360, true, whitePaint);
        // The sector sweeps clockwise from the top (-90 degrees) by 360*progress/maxProgress in
        // integer math. For example, progress 7 of 30 gives 2520/30 = 84 degrees.
        canvas.drawArc(ringRect, -90, (360 * progress) / maxProgress, true, progressPaint);
        canvas.drawArc(buttonRect, 0, 360, true, buttonPaint);

        // The text is drawn after the shapes so it is painted on top of them.
        super.onDraw(canvas);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable parcelable = super.onSaveInstanceState();
        // When saving is disabled, the superclass state is returned unwrapped, and restore then
        // takes the else branch.
        if (isSaveEnabled()) {
            SavedState ss = new SavedState(parcelable);
            ss.max = maxProgress;
            ss.progress = progress;
            return ss;
        }
        return parcelable;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        if (state instanceof SavedState) {
            SavedState ss = (SavedState) state;
            // The superclass must receive its own nested state, not the wrapper.
            super.onRestoreInstanceState(ss.getSuperState());
            maxProgress = ss.max;
            progress = ss.progress;
        } else {
            super.onRestoreInstanceState(state);
        }
    }

    /**
     * @param progress The new progress value [0,max]
     */
    public void setProgress(int progress) {
        // The value is stored without clamping to the documented range; invalidate() schedules
        // onDraw to repaint the sector.
        this.progress = progress;
        invalidate();
    }

    public static class SavedState extends BaseSavedState {
        private int progress;
        private int max;

        public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(final Parcel parcel) {
                return new SavedState(parcel);
            }

            @Override
            public SavedState[] newArray(final int size) {
                return new SavedState[size];
            }
        };

        public SavedState(final Parcelable savedState) {
            super(savedState);
        }

        private SavedState(final Parcel parcel) {
            super(parcel);
            // Fields are read in the order writeToParcel writes them, progress then max. Changing
            // one order without the other swaps the two values.
            progress = parcel.readInt();
            max = parcel.readInt();
        }

        @Override
        public void writeToParcel(final Parcel out, final int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(progress);
            out.writeInt(max);
        }
    }
}
