/*
 * Base for popups that scale open under an arrow pointed at a horizontal position, over a tinted
 * layer that closes the popup when tapped. The constructor inflates the shared layout, tints the
 * arrow, body and footer from theme colors, and leaves the view gone. showAt places the arrow and
 * animates the popup in, and hide animates it out or drops it at once. Both notify the
 * GCPopupListener, which attachFragment sets to the fragment placed in the content frame.
 * Subclasses fill the content frame directly or through that fragment.
 */
package com.allevan.android.goevent.gcframework.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.allevan.android.goevent.gcframework.util.ViewUtils;
import com.allevan.android.goevent.gcframework.view.animation.AnimationEndListener;
import com.allevan.android.goevent.goframework.manager.ImageLoader;
import com.allevan.android.goevent.goframework.manager.ThemeManager;
import com.allevan.signalfestival.R;

/**
 * A GCPopup is hidden by default.
 */
public abstract class GCPopup extends FrameLayout {

    public interface GCPopupListener {
        public void onShow();

        public void onClose();
    }

    private View fillLayer;
    private View popupView;
    private FrameLayout contentFrame;
    private FrameLayout footerFrame;
    private int arrowX;
    private int margin;
    private boolean shown = false;
    private ImageView arrow;
    private GCPopupListener listener;

    /**
     * Tapping the overlay closes the popup with its animation, which also fires onClose.
     */
    private View.OnClickListener backgroundClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            hide(true);
        }
    };

    public GCPopup(Context context) {
        this(context, null);
    }

    private int getContentFrameId() {
        return contentFrame.getId();
    }

    public void attachFragment(final Fragment fragment, FragmentActivity fragmentActivity) {
        // Preconditions: the fragment must implement GCPopupListener, and setContentFrameId must
        // already have replaced the layout's default id. Either failure throws a RuntimeException
        // before any transaction starts.
        if (!(fragment instanceof GCPopupListener)) {
            throw new RuntimeException(fragment.getClass().getSimpleName()
                    + " does not implement GCPopupListener");
        }
        // FragmentTransaction.replace looks up the container by id within the activity, so popups
        // sharing the inflated id could receive each other's fragments.
        if (getContentFrameId() == R.id.popup_content) {
            throw new RuntimeException("trying to attach fragment on a popup without a unique id");
        }

        // This replaces any earlier listener, so the fragment now receives onShow and onClose.
        listener = (GCPopupListener) fragment;

        FragmentTransaction t = fragmentActivity.getSupportFragmentManager().beginTransaction();
        t.replace(getContentFrameId(), fragment);
        // The commit goes through even if the activity state was already saved, accepting that the
        // change may be lost on restore.
        t.commitAllowingStateLoss();
    }

    protected ViewGroup getContentLayout() {
        return contentFrame;
    }

    public ViewGroup getFooterLayout() {
        return footerFrame;
    }

    public void setContentFrameId(int id) {
        contentFrame.setId(id);
    }

    public GCPopup(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        this.setLayoutParams(params);

        LayoutInflater.from(context).inflate(R.layout.popup, this);

        // SRC_ATOP paints the theme color over opaque pixels only, so the white shapes and the
        // arrow take exactly that color and keep their outlines.
        PorterDuffColorFilter backgroundFilter = new PorterDuffColorFilter(ThemeManager
                .getInstance(getContext()).getColorValue("application_general_background"),
                PorterDuff.Mode.SRC_ATOP);

        fillLayer = findViewById(R.id.fill_layer);
        fillLayer.setBackgroundColor(ThemeManager.getInstance(getContext()).getColorValue(
                "popup_overlay_behind"));
        fillLayer.setOnClickListener(backgroundClickListener);

        popupView = findViewById(R.id.popup);
        arrow = (ImageView) popupView.findViewById(R.id.arrow);
        Drawable arrowDrawable = ImageLoader.getInstance(getContext()).getCachedDrawable("popupcontainer_arrow");
        arrowDrawable.setColorFilter(backgroundFilter);
        arrow.setImageDrawable(arrowDrawable);

        int radiusSize = getResources().getDimensionPixelSize(R.dimen.popup_radius_size);
        GradientDrawable backgroundDrawable = new GradientDrawable();
        backgroundDrawable.setColor(Color.WHITE);
        backgroundDrawable.setShape(GradientDrawable.RECTANGLE);
        backgroundDrawable.setCornerRadius(radiusSize);
        backgroundDrawable.setColorFilter(backgroundFilter);
        ViewUtils.setBackgroundCompat(findViewById(R.id.popup_background), backgroundDrawable);

        contentFrame = (FrameLayout) popupView.findViewById(R.id.popup_content);

        footerFrame = (FrameLayout) popupView.findViewById(R.id.popup_footer);
        GradientDrawable footerBackgroundDrawable = new GradientDrawable();
        footerBackgroundDrawable.setColor(Color.WHITE);
        footerBackgroundDrawable.setShape(GradientDrawable.RECTANGLE);
        // Corner pairs run top-left, top-right, bottom-right, bottom-left, so only the footer's
        // bottom corners are rounded, matching the body's radius.
        float[] radii = new float[] {0, 0, 0, 0, radiusSize, radiusSize, radiusSize, radiusSize};
        footerBackgroundDrawable.setCornerRadii(radii);
        footerBackgroundDrawable.setColorFilter(new PorterDuffColorFilter(ThemeManager.getInstance(
                getContext()).getColorValue("button_background"), PorterDuff.Mode.SRC_ATOP));
        ViewUtils.setBackgroundCompat(footerFrame, footerBackgroundDrawable);

        margin = getResources().getDimensionPixelSize(R.dimen.popup_margin);

        setVisibility(GONE);
    }

    public void addFooterView(View view) {
        // The footer frame is made visible once it has content.
        footerFrame.setVisibility(VISIBLE);
        footerFrame.addView(view);
    }

    public void showAt(int x) {
        // open animation
        Animation animation;
        ScaleAnimation popupAnimation;

        // Centers the arrow under x, measured from the popup's margin; for example, x = 300, a 40
        // px arrow and a 16 px margin give a left margin of 264.
        arrowX = x - arrow.getDrawable().getIntrinsicWidth() / 2 - margin;
        LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) arrow.getLayoutParams();
        p.leftMargin = arrowX;
        setVisibility(VISIBLE);

        animation = AnimationUtils.loadAnimation(getContext(), R.anim.popup_background_appear);
        fillLayer.startAnimation(animation);

        // The pivot (arrowX, 0) is in pixels, so the body grows out of the arrow's spot on its top
        // edge over 70 ms.
        popupAnimation = new ScaleAnimation(0, 1, 0, 1, arrowX, 0);
        popupAnimation.setDuration(70);
        popupView.startAnimation(popupAnimation);

        if (listener != null) {
            listener.onShow();
        }
        // shown flips immediately, not when the animation ends.
        shown = true;
    }

    public void hide(boolean animation) {
        if (animation) {
            // close animation
            Animation animation1;
            ScaleAnimation popupAnimation;

            animation1 = AnimationUtils.loadAnimation(getContext(), R.anim.popup_background_disappear);
            fillLayer.startAnimation(animation1);

            // This reverses the opening scale around the same arrow pivot.
            popupAnimation =  new ScaleAnimation(1, 0, 1, 0, arrowX, 0);
            popupAnimation.setDuration(70);
            popupAnimation.setAnimationListener(new AnimationEndListener() {

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The view stays visible until the shrink finishes, then goes GONE.
                    GCPopup.this.setVisibility(GONE);
                }
            });
            popupView.startAnimation(popupAnimation);

            // onClose runs right away, before the closing animation ends, and shown is also
            // cleared at once.
            if (listener != null) {
                listener.onClose();
            }
        } else {
            if (listener != null) {
                listener.onClose();
            }
            setVisibility(GONE);
        }
        shown = false;
    }

    public boolean isShowing() {
        return shown;
    }


}
