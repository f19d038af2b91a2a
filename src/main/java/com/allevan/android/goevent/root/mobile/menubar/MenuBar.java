package com.allevan.android.goevent.root.mobile.menubar;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.allevan.android.goevent.gcframework.colorfilter.GlobalColorDrawable;
import com.allevan.android.goevent.gcframework.widget.PopupManager;
import com.allevan.android.goevent.goframework.manager.ImageLoader;
import com.allevan.android.goevent.goframework.manager.ThemeManager;
import com.allevan.signalfestival.R;

/**
 * The main screen's top bar (view {@code R.id.toolbar}): left button (drawer or back), fragment items, a centre
 * view (logo, title, filter button), the "now playing" (CallaRo) pop-up button and the right button.
 */
public class MenuBar {

    private final Activity activity;
    private final ViewGroup toolbar;
    private final LinearLayout bar;
    private final LinearLayout items;
    private final ViewGroup center;
    private final View defaultLeftButton;
    private View leftButton;
    private final View rightButton;
    private ImageView callaRoButton;
    private View centerView;

    public MenuBar(Activity activity, View leftButton, View rightButton, boolean showRightButton) {
        this.activity = activity;
        this.toolbar = activity.findViewById(R.id.toolbar);
        this.defaultLeftButton = leftButton;
        this.leftButton = leftButton;
        this.rightButton = rightButton;
        if (rightButton != null) rightButton.setVisibility(showRightButton ? View.VISIBLE : View.INVISIBLE);

        final Context context = activity;
        final int size = context.getResources().getDimensionPixelSize(R.dimen.toolbar_height);
        bar = new LinearLayout(context);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        items = new LinearLayout(context);
        items.setGravity(Gravity.CENTER_VERTICAL);
        center = new LinearLayout(context);
        ((LinearLayout) center).setGravity(Gravity.CENTER);
        bar.addView(leftButton, new LinearLayout.LayoutParams(size, size));
        bar.addView(items, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, size));
        bar.addView(center, new LinearLayout.LayoutParams(0, size, 1f));
        if (rightButton != null) bar.addView(rightButton, new LinearLayout.LayoutParams(size, size));
    }

    /** Puts the bar into the toolbar view with the theme's colours. */
    public void init() {
        if (toolbar == null) {
            return;
        }
        if (bar.getParent() == null) {
            toolbar.addView(bar, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        toolbar.setBackgroundColor(ThemeManager.getInstance(activity).getColorValue("toolbar_background"));
        updateNavigationState();
    }

    /** Adds the CallaRo button (hidden until the festival), which toggles the CallaRo pop-up. */
    public void attachPopups(final PopupManager popupManager, final View streamingPopupView) {
        if (callaRoButton != null) {
            return;
        }
        final int size = activity.getResources().getDimensionPixelSize(R.dimen.toolbar_height);
        callaRoButton = new ImageView(activity);
        callaRoButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        callaRoButton.setImageDrawable(new GlobalColorDrawable(activity, "callaro_time_range", "menubar_global"));
        callaRoButton.setVisibility(View.INVISIBLE);
        callaRoButton.setOnClickListener(v -> {
            if (streamingPopupView != null) {
                streamingPopupView.setVisibility(View.INVISIBLE);
            }
            popupManager.showPopup(R.id.popup_callaro, (int) (v.getX() + v.getWidth() / 2f));
        });
        bar.addView(callaRoButton, bar.indexOfChild(rightButton), new LinearLayout.LayoutParams(size, size));
    }

    public View getCallaRoButton() {
        return callaRoButton;
    }

    public View getLeftButton() {
        return leftButton;
    }

    public View getRightButton() {
        return rightButton;
    }

    /** Replaces the left button for the current screen, with its own action (see {@link #restoreLeftButton()}). */
    public void setLeftButtonWithAction(View button, final Runnable action) {
        swapLeftButton(button);
        button.setOnClickListener(v -> action.run());
    }

    public void restoreLeftButton() {
        swapLeftButton(defaultLeftButton);
    }

    private void swapLeftButton(View button) {
        if (button == leftButton) {
            return;
        }
        final int index = bar.indexOfChild(leftButton);
        final ViewGroup.LayoutParams params = leftButton.getLayoutParams();
        bar.removeView(leftButton);
        if (button.getParent() instanceof ViewGroup) {
            ((ViewGroup) button.getParent()).removeView(button);
        }
        bar.addView(button, index, params);
        leftButton = button;
    }

    /** The left button is "back" while there is a back stack, "menu" otherwise. */
    public void updateNavigationState() {
        if (leftButton != defaultLeftButton || !(leftButton instanceof ImageView)
                || !(activity instanceof FragmentActivity)) {
            return;
        }
        final boolean back = ((FragmentActivity) activity).getSupportFragmentManager().getBackStackEntryCount() > 0;
        final Bitmap backImage = ImageLoader.getInstance(activity).getBitmap("menubar_button_back");
        ((ImageView) leftButton).setImageDrawable(new GlobalColorDrawable(activity,
                back && backImage != null ? "menubar_button_back" : "menubar_button_leftmenu", "menubar_global"));
    }

    public View getCenterView() {
        return centerView;
    }

    public void setCenterView(View view) {
        center.removeAllViews();
        centerView = view;
        if (view != null) {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            center.addView(view);
        }
    }

    /** Centre view that belongs to the current screen (e.g. its filter button). */
    public void setCustomView(View view) {
        setCenterView(view);
    }

    public void addCenterTitle(Context context, String title) {
        final TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setTextColor(ThemeManager.getInstance(context).getColorValue("button_text"));
        setCenterView(titleView);
    }

    /** The app's logo as centre view, unless the screen put its own. */
    public void addCenterHeaderImage() {
        if (centerView != null) {
            return;
        }
        final ImageView logo = new ImageView(activity);
        logo.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        logo.setImageBitmap(ImageLoader.getInstance(activity).getBitmap("menubar_logo"));
        setCenterView(logo);
    }

    /** Adds a screen's action view beside the left button. */
    public void addItem(View item) {
        final int size = activity.getResources().getDimensionPixelSize(R.dimen.toolbar_height);
        items.addView(item, new LinearLayout.LayoutParams(size, size));
    }

    /** Removes what the current screen put in the bar. */
    public void reset() {
        items.removeAllViews();
        setCenterView(null);
        restoreLeftButton();
        updateNavigationState();
    }

    public void refresh() {
        updateNavigationState();
        bar.requestLayout();
    }

    /** New content may bring new colours and images. */
    public void reloadAfterOTA() {
        init();
        if (rightButton instanceof ImageView) {
            ((ImageView) rightButton).setImageDrawable(new GlobalColorDrawable(activity, "menubar_button_rightmenu", "menubar_global"));
        }
    }

    /** Pulse of the right button, which opens the favourites, after a favourite was added. */
    public void animateFavoritesButton() {
        final ScaleAnimation pulse = new ScaleAnimation(1f, 1.3f, 1f, 1.3f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        pulse.setDuration(200);
        pulse.setRepeatCount(1);
        pulse.setRepeatMode(Animation.REVERSE);
        rightButton.startAnimation(pulse);
    }
}
