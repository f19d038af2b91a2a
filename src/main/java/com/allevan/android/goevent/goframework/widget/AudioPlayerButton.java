/*
 * Play-control button that inflates a layout holding an image button, a loading spinner and a
 * progress circle. setState switches between the image and the spinner and picks the drawable for
 * the new state. Clicks are turned off while loading. The stop, play and pause drawables are read
 * when setState runs, so they must be set beforehand; a drawable changed later shows only after
 * the state changes. Progress is forwarded to the circle view.
 */
package com.allevan.android.goevent.goframework.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.allevan.android.goevent.gcframework.widget.ProgressCircleView;
import com.allevan.android.goevent.goframework.manager.TextManager;
import com.allevan.signalfestival.R;

public class AudioPlayerButton extends FrameLayout {

    public enum PlayerState2 {
        Stop,
        Play,
        Loading,
        Pause
    }

    /**
     * Starts as null, so the first setState call with any value is applied.
     */
    private PlayerState2 state;
    private ProgressCircleView progressCircle;
    private ImageView button;
    private ProgressBar loadingBar;
    private Drawable stopDrawable;
    private Drawable playDrawable;
    private Drawable pauseDrawable;

    public AudioPlayerButton(Context context) {
        this(context, null);
    }

    public AudioPlayerButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The accessibility description comes from TextManager by text id.
        setContentDescription(TextManager.getInstance(context).getText(50401));
        LayoutInflater.from(getContext()).inflate(R.layout.audioplayer_button, this);

        button = (ImageView) findViewById(R.id.widget_player_button);
        loadingBar = (ProgressBar) findViewById(R.id.widget_player_progress_bar);
        progressCircle = (ProgressCircleView) findViewById(R.id.widget_player_progress_circle);
    }

    public ProgressCircleView getProgressCircle() {
        return progressCircle;
    }

    public PlayerState2 getState() {
        return state;
    }

    public void setPauseDrawable(Drawable pauseDrawable) {
        this.pauseDrawable = pauseDrawable;
    }

    public void setPlayDrawable(Drawable playDrawable) {
        this.playDrawable = playDrawable;
    }

    public void setProgress(int progress) {
        // Loading resets this to 0.
        progressCircle.setProgress(progress);
    }

    public void setState(PlayerState2 state) {

        // Repeating the current state does nothing, so calling setState again after replacing a
        // drawable does not refresh it. A null argument passes this check while a state is set,
        // then throws NullPointerException at the switch.
        if (this.state != state) {
            switch (state) {
                case Play: {
                    setClickable(true);
                    // Clearing first means the following call always changes the ImageView's
                    // drawable, even when the new one is the same object.
                    button.setImageDrawable(null);
                    button.setImageDrawable(playDrawable);
                    loadingBar.setVisibility(View.INVISIBLE);
                    button.setVisibility(View.VISIBLE);
                    break;
                }
                case Loading: {
                    // Loading hides the image, shows the spinner, resets progress and disables
                    // clicks until another state is set.
                    setProgress(0);
                    setClickable(false);
                    button.setImageDrawable(null);
                    button.setVisibility(View.INVISIBLE);
                    loadingBar.setVisibility(View.VISIBLE);
                    break;
                }
                case Pause: {
                    setClickable(true);
                    button.setImageDrawable(null);
                    button.setImageDrawable(pauseDrawable);
                    button.setVisibility(View.VISIBLE);
                    loadingBar.setVisibility(View.INVISIBLE);
                    break;
                }
                // Covers Stop and shows the stop drawable.
                default: {
                    setClickable(true);
                    button.setImageDrawable(null);
                    button.setImageDrawable(stopDrawable);
                    button.setVisibility(View.VISIBLE);
                    loadingBar.setVisibility(View.INVISIBLE);
                    break;
                }
            }

            // Recorded only after the views are updated, so the comparison above reflects what is
            // shown.
            this.state = state;
        }
    }

    public void setStopDrawable(Drawable stopDrawable) {
        this.stopDrawable = stopDrawable;
    }

}
