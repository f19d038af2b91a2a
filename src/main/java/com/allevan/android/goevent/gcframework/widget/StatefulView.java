package com.allevan.android.goevent.gcframework.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.allevan.android.goevent.goframework.widget.EmptyView;

/**
 * Placeholder shown over or instead of a screen's content, in one of four states:
 * 666 content (shows nothing), 667 empty, 668 error, 669 loading.
 */
public class StatefulView extends FrameLayout {

    public static final int STATE_CONTENT = 666;
    public static final int STATE_EMPTY = 667;
    public static final int STATE_ERROR = 668;
    public static final int STATE_LOADING = 669;

    /** Spinner with its text below. */
    public static class ProgressLabel extends LinearLayout {
        private final TextView textView;

        public ProgressLabel(Context context) {
            super(context);
            setOrientation(VERTICAL);
            setGravity(Gravity.CENTER);
            addView(new ProgressBar(context));
            textView = new TextView(context);
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            addView(textView);
        }

        public TextView getTextView() {
            return textView;
        }
    }

    private final EmptyView emptyView;
    private final EmptyView errorView;
    private final ProgressLabel progressLabel;

    private int state = STATE_CONTENT;
    private CharSequence emptyTitle, emptySubtitle, errorTitle, errorSubtitle, loadingText;
    private String emptyImageResource, errorImageResource;

    public StatefulView(Context context) {
        this(context, null);
    }

    public StatefulView(Context context, AttributeSet attrs) {
        super(context, attrs);
        emptyView = new EmptyView(context);
        errorView = new EmptyView(context);
        progressLabel = new ProgressLabel(context);
        addView(emptyView);
        addView(errorView);
        addView(progressLabel, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setState(STATE_CONTENT);
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        if (state < STATE_CONTENT || state > STATE_LOADING) {
            throw new IllegalArgumentException("Unknown state " + state);
        }
        this.state = state;
        emptyView.setVisibility(state == STATE_EMPTY ? VISIBLE : GONE);
        errorView.setVisibility(state == STATE_ERROR ? VISIBLE : GONE);
        progressLabel.setVisibility(state == STATE_LOADING ? VISIBLE : GONE);
    }

    public ProgressLabel getProgressLabel() {
        return progressLabel;
    }

    public CharSequence getLoadingText() {
        return loadingText;
    }

    public void setLoadingText(CharSequence loadingText) {
        this.loadingText = loadingText;
        progressLabel.getTextView().setText(loadingText);
    }

    public CharSequence getEmptyTitle() {
        return emptyTitle;
    }

    public void setEmptyTitle(CharSequence emptyTitle) {
        this.emptyTitle = emptyTitle;
        emptyView.setTitle(emptyTitle);
    }

    public CharSequence getEmptySubtitle() {
        return emptySubtitle;
    }

    public void setEmptySubtitle(CharSequence emptySubtitle) {
        this.emptySubtitle = emptySubtitle;
        emptyView.setSubtitle(emptySubtitle);
    }

    public CharSequence getErrorTitle() {
        return errorTitle;
    }

    public void setErrorTitle(CharSequence errorTitle) {
        this.errorTitle = errorTitle;
        errorView.setTitle(errorTitle);
    }

    public CharSequence getErrorSubtitle() {
        return errorSubtitle;
    }

    public void setErrorSubtitle(CharSequence errorSubtitle) {
        this.errorSubtitle = errorSubtitle;
        errorView.setSubtitle(errorSubtitle);
    }

    public String getEmptyImageResource() {
        return emptyImageResource;
    }

    /** @param image key of a design image (see ImageLoader), or null for none */
    public void setEmptyImageResource(String image) {
        this.emptyImageResource = image;
        emptyView.setImageResource(image);
    }

    public String getErrorImageResource() {
        return errorImageResource;
    }

    public void setErrorImageResource(String image) {
        this.errorImageResource = image;
        errorView.setImageResource(image);
    }

    /** Same image for the empty and the error state. */
    public void setImageResources(String image) {
        setEmptyImageResource(image);
        setErrorImageResource(image);
    }
}
