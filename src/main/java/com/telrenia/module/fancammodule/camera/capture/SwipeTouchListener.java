/*
 * Touch listener that lets a view be dragged with the finger and turns fast horizontal flicks into
 * overlay changes on the camera fragment. On down it records the drag offset and start position
 * and starts velocity tracking. On each move it checks the horizontal velocity against a quarter
 * of the system maximum fling velocity; once that is passed the gesture counts as a swipe and
 * dragging stops. On up or cancel a swipe calls previous or next overlay and snaps the view back
 * to where the gesture began.
 */
package com.telrenia.module.fancammodule.camera.capture;

import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

public final class SwipeTouchListener implements View.OnTouchListener {
    /**
     * Receives the overlay changes and supplies the Context used to read the maximum fling
     * velocity.
     */
    private final PTCameraFragment callback;
    private final int containerWidth;
    private final int containerHeight;
    /**
     * Obtained or cleared on down and recycled and nulled on up or cancel, so each gesture
     * measures only its own motion.
     */
    private VelocityTracker velocityTracker;
    private float startX;
    private float startY;
    private float dragOffsetX;
    private float dragOffsetY;
    /**
     * Starts true so move events that arrive before any down do not drag; once set during a
     * gesture nothing resets it until the next down.
     */
    private boolean isSwiping;

    public SwipeTouchListener(PTCameraFragment callback, int containerWidth, int containerHeight) {
        this.callback = callback;
        this.containerWidth = containerWidth;
        this.containerHeight = containerHeight;
        this.isSwiping = true;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // keep track of the initial offset so the view does not jump
                // to the position of the touch but moves relative
                // to the touch down
                isSwiping = false;

                dragOffsetX = view.getX() - event.getRawX();
                dragOffsetY = view.getY() - event.getRawY();

                // Saved so a swipe can put the view back at its pre-gesture position on release.
                startX = view.getX();
                startY = view.getY();

                // An existing tracker is cleared and reused; only when none exists is a new one
                // obtained.
                if (velocityTracker != null) {
                    velocityTracker.clear();
                }
                velocityTracker = velocityTracker != null ? velocityTracker : VelocityTracker.obtain();
                if (velocityTracker != null) {
                    velocityTracker.addMovement(event);
                }
                return true;
            }
            case MotionEvent.ACTION_CANCEL:
            // Cancel is handled exactly like up, so a cancelled swipe still switches the overlay.
            case MotionEvent.ACTION_UP: {
                if (velocityTracker != null) {
                    // Units of 1000 give velocity in pixels per second.
                    velocityTracker.computeCurrentVelocity(1000);
                    if (isSwiping) {
                        int maxVelocity = ViewConfiguration.get(callback.getContext()).getScaledMaximumFlingVelocity();
                        // Normalised against the fling maximum, e.g. a maximum of 8000 px/s and an
                        // x velocity of 2400 give 0.3, which is above 0.25 and so shows the
                        // previous overlay.
                        double velocityX = velocityTracker.getXVelocity() / maxVelocity;
                        if (velocityX > .25) {
                            // swipe right
                            callback.showPreviousOverlay();
                        }
                        if (velocityX < -.25) {
                            // swipe left
                            callback.showNextOverlay();
                        }
                        // A swipe between -0.25 and 0.25 changes no overlay, but the view is still
                        // returned to its start position; duration 0 makes the jump immediate.
                        view.animate().x(startX).y(startY).setDuration(0).start();
                    }
                }
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                }
                velocityTracker = null;
                return true;
            }
            case MotionEvent.ACTION_MOVE: {
                if (velocityTracker != null) {
                    velocityTracker.addMovement(event);
                    // Velocity is recomputed on every move, so a flick that starts partway through
                    // a drag still switches the gesture to swipe mode.
                    velocityTracker.computeCurrentVelocity(1000);

                    int maxVelocity = ViewConfiguration.get(callback.getContext()).getScaledMaximumFlingVelocity();
                    double velocityX = velocityTracker.getXVelocity() / maxVelocity;
                    if (velocityX > .25) {
                        String msg = "x vel " + velocityTracker.getXVelocity() + " y vel "
                                + velocityTracker.getYVelocity();
                        isSwiping = true;
                    }

                    if (velocityX < -.25) {
                        String msg = "x vel " + velocityTracker.getXVelocity() + " y vel "
                                + velocityTracker.getYVelocity();
                        isSwiping = true;
                    }
                }

                if (!isSwiping) {
                    // The stored offset keeps the touch point fixed on the view, e.g. view x 100
                    // and touch x 140 give offset -40, so a move to 200 places the view at 160.
                    float x = event.getRawX() + dragOffsetX;
                    float y = event.getRawY() + dragOffsetY;

                    if (x <= 0 || x >= containerWidth - view.getWidth() || y <= 0 || y > containerHeight - view.getHeight()) {
                        // the position is not clamped; the view is moved anyway
                    }

                    view.animate().x(x).y(y).setDuration(0).start();
                }
                return true;
            }
        }
        // Any other action value returns false, leaving the event unconsumed.
        return false;
    }
}
