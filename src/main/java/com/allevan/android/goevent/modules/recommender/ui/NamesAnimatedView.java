/*
 * A vertical LinearLayout of eight equally weighted TextViews that shows two interleaved columns
 * of names, revealed with slide animations after random delays. setSourceNames fills column 0 (the
 * even slots) and setComparedNames fills column 1 (the odd slots). Each packs its names into four
 * lines by measured width, stores them in nameTexts, animates the column and marks it as started.
 * Saved state is a Bundle holding the texts and both started flags, and restoring it replays the
 * animation of each column that had started.
 */
package com.allevan.android.goevent.modules.recommender.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allevan.android.goevent.goframework.manager.LocaleManager;
import com.allevan.android.goevent.goframework.manager.ThemeManager;
import com.allevan.signalfestival.R;

import java.util.LinkedList;
import java.util.List;

/**
 * View that animates the names obtained for the songs likes, favorites, etc...
 */
public class NamesAnimatedView extends LinearLayout {

    /**
     * Slot i belongs to column i % 2 and row i / 2. For example, slot 5 is row 2 of column 1.
     */
    private TextView[] nameViews = new TextView[8];
    /**
     * Text per slot, written by fillColumns and read only when a delayed animation runs, so a slot
     * stays null until its column is filled.
     */
    private String[] nameTexts = new String[8];
    /**
     * Saved with the texts so onRestoreInstanceState knows which columns to animate again.
     */
    private boolean sourceAnimStarted = false;
    private boolean comparedAnimStarted = false;

    public NamesAnimatedView(Context context) {
        this(context, null);
    }

    public NamesAnimatedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
        createViews();
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // The superclass gets EMPTY_STATE because the parcel here is the Bundle built in
        // onSaveInstanceState, not a superclass state.
        super.onRestoreInstanceState(View.BaseSavedState.EMPTY_STATE);
        Bundle myState = (Bundle)state;
        // Key "linseText" must stay identical to the key used in onSaveInstanceState.
        this.nameTexts = myState.getStringArray("linseText");
        this.sourceAnimStarted = myState.getBoolean("sourceAnimStarted");
        this.comparedAnimStarted = myState.getBoolean("comparedAnimStarted");
        startPendingAnimations();
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        // The superclass result is not kept, so the Bundle is the view's entire saved state.
        super.onSaveInstanceState();
        Bundle myState = new Bundle();
        myState.putStringArray("linseText", this.nameTexts);
        myState.putBoolean("sourceAnimStarted", this.sourceAnimStarted);
        myState.putBoolean("comparedAnimStarted", this.comparedAnimStarted);
        return myState;
    }

    public void setComparedNames(List<String> names){
        fillColumns(1, names);
        comparedAnimStarted = true;
    }

    public void setSourceNames(List<String> names){
        fillColumns(0, names);
        sourceAnimStarted = true;
    }

    private void createViews() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < nameViews.length; i++) {
            TextView textView;
            // Odd slots use the source_name layout with the list_cell_title colour, and even slots
            // use the compared_name layout with the list_cell_text colour.
            if (i % 2 == 1) {
                textView = (TextView) inflater.inflate(R.layout.music_recommender_source_name, this, false);
                textView.setTextColor(ThemeManager.getInstance(getContext()).getColorValue("list_cell_title"));
            } else {
                textView = (TextView) inflater.inflate(R.layout.music_recommender_compared_name, this, false);
                textView.setTextColor(ThemeManager.getInstance(getContext()).getColorValue("list_cell_text"));
            }
            // Every view stays invisible until animateColumns makes it visible.
            textView.setVisibility(INVISIBLE);

            nameViews[i] = textView;
            // Inflating with this as parent yields LinearLayout params, and weight 1 on all eight
            // views splits the height evenly.
            LinearLayout.LayoutParams params =(LinearLayout.LayoutParams) textView.getLayoutParams();
            params.weight = 1;
            addView(textView);
        }
    }

    private void startPendingAnimations() {
        if (sourceAnimStarted) {
            animateColumns(0);
        }
        if (comparedAnimStarted) {
            animateColumns(1);
        }
    }

    private void fillColumns(int start, List<String> names) {

        if (names == null || names.isEmpty()) {
            return;
        }

        LinkedList<String> namesQueue = new LinkedList<String>(names);
        // Width is measured with this column's paint, but the limit is the current width of slot
        // 0. Before layout that width is 0, so each line holds exactly one name and names beyond
        // the fourth are dropped.
        TextPaint paint = nameViews[start].getPaint();
        final float spaceWidth = paint.measureText("          ");
        final float minWidth = nameViews[0].getWidth();

        // Four lines per column match the four slots each column owns among the eight views.
        int namesPerColumn = 4;
        StringBuilder[] builders = new StringBuilder[namesPerColumn];
        for (int i = 0; i < namesPerColumn; i++) {
            builders[i] = new StringBuilder();
        }

        boolean stillWorking;
        float[] currentWidthPerColumn = new float[namesPerColumn];
        do {
            stillWorking = false;
            for (int i = 0; i < namesPerColumn && !namesQueue.isEmpty(); i++) {
                if (builders[i].length() == 0) {
                    // Upper-casing with the app locale happens before measuring, so widths match
                    // the shown text.
                    String textToWrite = namesQueue.removeFirst().toUpperCase(LocaleManager.Companion.getInstance(getContext()).getLocale());
                    builders[i].append(textToWrite);
                    currentWidthPerColumn[i] = paint.measureText(textToWrite);
                    stillWorking = true;
                } else {
                    String textToWrite = namesQueue.getFirst().toUpperCase(LocaleManager.Companion.getInstance(getContext()).getLocale());
                    float textWidth = paint.measureText(textToWrite);
                    if (currentWidthPerColumn[i] + textWidth + spaceWidth < minWidth) {
                        namesQueue.removeFirst();
                        builders[i].append("          ").append(textToWrite);
                        currentWidthPerColumn[i] += paint.measureText(textToWrite) + spaceWidth;
                        stillWorking = true;
                    }
                }
            }
        } while (stillWorking);

        // Line k of the column goes to slot start + 2k.
        for (int i = start; i < nameViews.length; i += 2) {
            nameTexts[i] = builders[(i - start) / 2].toString();
        }

        animateColumns(start);
    }


    /**
     * Each of the column's four views gets its own delay of 500 + 200·n ms with n from 0 to 9 (500
     * to 2300 ms), so rows appear in random order.
     */
    private void animateColumns(final int start) {
        for (int i = start; i < nameViews.length; i += 2) {
            final int index = i;
            postDelayed(new Runnable() {
                final int viewIndex = index;

                @Override
                public void run() {
                    TextView nameView = nameViews[viewIndex];
                    nameView.setVisibility(VISIBLE);
                    // The text is read when the runnable runs, so the latest nameTexts value for
                    // the slot is shown.
                    nameView.setText(nameTexts[viewIndex]);
                    // Column 0 is left-aligned and slides in with pass_right_to_left, and column 1
                    // is right-aligned with pass_left_to_right.
                    nameView.setGravity((start == 0 ? Gravity.LEFT : Gravity.RIGHT) | Gravity.CENTER_VERTICAL);
                    Animation animation = AnimationUtils.loadAnimation(getContext(), start == 0 ?  R.anim.pass_right_to_left : R.anim.pass_left_to_right);
                    nameView.startAnimation(animation);
                }
            }, 500 + Math.round(Math.floor(Math.random() * 10)) * 200);
        }
    }


}
