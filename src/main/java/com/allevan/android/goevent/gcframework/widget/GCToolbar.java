/*
 * Horizontal toolbar of equal-width icon items that reports taps to a ToolbarItemSelectionListener
 * with each item's id. attachTo docks it at the bottom of a FrameLayout, raising the siblings'
 * bottom margins by the toolbar height, or appends it to a LinearLayout. In both cases the
 * listener's onToolbarAttach runs first, and the toolbar is added only if it then has items.
 * detachFrom undoes the docking, and updateVisibility hides the toolbar when no item is visible.
 */
package com.allevan.android.goevent.gcframework.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.allevan.android.goevent.goframework.manager.ImageLoader;
import com.allevan.android.goevent.goframework.manager.ThemeManager;
import com.allevan.signalfestival.R;

public class GCToolbar extends LinearLayout implements View.OnClickListener {

    public static final String TAG = GCToolbar.class.getSimpleName();

    public interface ToolbarItemSelectionListener {
        public void onItemSelected(View v, int id);

        public void onToolbarAttach(GCToolbar toolbar);
    }

    private ToolbarItemSelectionListener listener;

    public GCToolbar(Context context, ToolbarItemSelectionListener listener) {
        super(context);
        this.listener = listener;

        init();
    }

    public GCToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        setBackgroundColor(ThemeManager.getInstance(getContext()).getColorValue("toolbar_background"));
    }

    /**
     * Same as the four-argument form, with no vertical padding.
     */
    public ImageView addItem(String iconName, int id, String label) {
        return addItem(iconName, id, label, 0);
    }

    @Override
    public void onClick(View v) {
        if (listener != null)
            listener.onItemSelected(v, v.getId());
    }

    public void setOnItemSelectedListener(ToolbarItemSelectionListener listener) {
        this.listener = listener;
    }

    public ImageView addItem(String iconName, int id, String label, int margin) {
        ImageView item = new ImageView(getContext());
        // The drawable comes from ImageLoader, tinted with the two named theme colors.
        item.setImageDrawable(ImageLoader.getInstance(getContext()).getTintedDrawable(iconName, "toolbar_icon_pressed", "toolbar_icon"));
        item.setScaleType(ImageView.ScaleType.CENTER);
        item.setContentDescription(label);
        item.setId(id);
        item.setOnClickListener(this);
        // margin is applied as top and bottom padding, not as a layout margin.
        item.setPadding(0, margin, 0, margin);

        // A zero width with weight 1 gives every item an equal share of the bar.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
        lp.gravity = Gravity.CENTER;
        addView(item, lp);

        return item;
    }

    public void attachTo(View view) {
        if (view instanceof FrameLayout)
            attachToFrame((FrameLayout)view);
        else if (view instanceof LinearLayout)
            attachToLinear((LinearLayout)view);
    }

    private void attachToFrame(FrameLayout parent) {
        // A listener is required here. Calling it back before the child-count check lets it add
        // items that then count.
        listener.onToolbarAttach(this);

        if (getChildCount() > 0) {
            int height = getContext().getResources().getDimensionPixelSize(R.dimen.toolbar_height);
            int c = parent.getChildCount();
            // This loop runs before the toolbar is added, so only existing siblings get the bottom
            // margin, and each must carry FrameLayout.LayoutParams for the cast. For example, a 56
            // px toolbar sets every sibling's bottomMargin to 56.
            for (int i = 0; i < c; i++) {
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)parent.getChildAt(i).getLayoutParams();
                lp.bottomMargin = height;
            }

            parent.addView(this, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, height, Gravity.BOTTOM));
        }
    }

    private void attachToLinear(LinearLayout parent) {
        listener.onToolbarAttach(this);

        if (getChildCount() > 0) {
            int height = getContext().getResources().getDimensionPixelSize(R.dimen.toolbar_height);
            parent.addView(this, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, height));
        }
    }

    public void detachFrom(ViewGroup parent) {
        // The toolbar is removed first, so the loop resets only the siblings, setting each bottom
        // margin to 0 whatever its earlier value. Children of non-frame parents keep their
        // margins.
        parent.removeView(this);

        int c = parent.getChildCount();
        for (int i = 0; i < c; i++) {
            if (parent instanceof FrameLayout) {
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)parent.getChildAt(i).getLayoutParams();
                lp.bottomMargin = 0;
            }
        }
    }

    public void updateVisibility() {
        boolean isVisible = false;
        for (int i = 0; i < getChildCount(); i++) {
            View childAt = getChildAt(i);
            if (childAt.getVisibility() == VISIBLE) {
                isVisible = true;
            }
        }
        // The toolbar goes GONE when no item is visible, including when it has no items at all.
        setVisibility(isVisible ? View.VISIBLE : View.GONE);

        // Only a frame parent has the toolbar removed and the margins reset; inside a LinearLayout
        // it just stays gone.
        if (getParent() instanceof FrameLayout && !isVisible) {
            detachFrom((ViewGroup) getParent());
        }
    }
}
