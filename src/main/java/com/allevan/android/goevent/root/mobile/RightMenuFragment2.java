/*
 * Base for right-side menu fragments. Subclasses fill the menu in populateMenu and reset it in
 * onInactive. They add entries through addButton, which inflates a themed text button, styles it
 * with styleMenuItem and appends it to rightMenuContainer. refreshMenu repopulates the menu only
 * while attached, and updateVisibility hides the container while FacebookHelper reports a
 * logged-in user.
 */
package com.allevan.android.goevent.root.mobile;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import app.artists.DeepLinkRouter;

import com.allevan.android.goevent.gcframework.colorfilter.AutoColorDrawable;
import com.allevan.android.goevent.gcframework.colorfilter.GlobalColorDrawable;
import com.allevan.android.goevent.gcframework.util.DebouncedClickListener;
import com.allevan.android.goevent.gcframework.util.ViewUtils;
import com.allevan.android.goevent.gcframework.view.AutoColorTextView;
import com.allevan.android.goevent.gcframework.widget.StatefulView;
import com.allevan.android.goevent.goframework.facebook.FacebookHelper;
import com.allevan.android.goevent.goframework.manager.ThemeManager;
import com.allevan.android.goevent.modules.recommender.ui.MusicRecommenderIntroFragment;
import com.allevan.signalfestival.R;

public abstract class RightMenuFragment2 extends Fragment
{
    protected StatefulView statefulView;
    /**
     * Set by subclasses. addButton needs it, while updateVisibility skips its work when it is
     * null.
     */
    protected ViewGroup rightMenuContainer;

    public RightMenuFragment2()
    {
        // The recommender click listener is built but not kept
        new DebouncedClickListener()
        {
            @Override
            public void onDebouncedClick(View view)
            {
                Intent intent = DeepLinkRouter.createIntent(getActivity(), MusicRecommenderIntroFragment.class);
                startActivity(intent);
            }
        };
    }

    /**
     * Populates first and then calls onInactive, so the rebuilt menu starts in its inactive state.
     * getView() is null until the view has been created.
     */
    protected void refreshMenu()
    {
        if(getActivity() != null)
        {
            populateMenu(getView(), getActivity());
            onInactive();
        }
    }

    /**
     * Empty hook for subclasses to override.
     */
    public void refreshAfterOTA()
    {

    }

    protected void updateVisibility()
    {
        if(rightMenuContainer != null)
        {
            if (FacebookHelper.INSTANCE.isLoggedIn())
            {
                rightMenuContainer.setVisibility(View.GONE);
            }
            else
            {
                rightMenuContainer.setVisibility(View.VISIBLE);
            }
        }
    }

    protected abstract void populateMenu(View view, Context context);
    protected abstract void onInactive();
    /**
     * Optional hook; the default does nothing.
     */
    protected void onMenuShown() {}

    /**
     * buttonColorKey selects the text color state list and drawableKey names the left icon. The
     * button is inflated against the container only for its layout params, then added explicitly.
     */
    protected void addButton(String buttonLabel, String drawableKey, String buttonColorKey, View.OnClickListener buttonClickListener)
    {
        final AutoColorTextView button = (AutoColorTextView) LayoutInflater.from(getActivity()).inflate(R.layout.rightmenu_empty_button, rightMenuContainer, false);
        ThemeManager themeManager = ThemeManager.getInstance(getContext());

        button.setTextColor(themeManager.getTextColorStateList(buttonColorKey));
        button.setOnClickListener(buttonClickListener);
        button.setText(buttonLabel);

        styleMenuItem(button, drawableKey);

        rightMenuContainer.addView(button);
    }

    /**
     * The icon is colored through the "rightMenu_favoritesZone_text" key. One padding dimension
     * sets all four sides and the gap between icon and text. setClickable(true) keeps the pressed
     * filter working even without a listener.
     */
    protected void styleMenuItem(AutoColorTextView button, String drawableName)
    {
        GlobalColorDrawable image = new GlobalColorDrawable(getContext(), drawableName, "rightMenu_favoritesZone_text");

        // Background
        Drawable background = ThemeManager.getInstance(getContext()).getFavoritesZoneBackground(true);
        ViewUtils.setBackgroundDrawable(button, background);

        int padding = getContext().getResources().getDimensionPixelSize(R.dimen.right_menu_drawable_padding);
        button.setPadding(padding, padding, padding, padding);
        button.setCompoundDrawablePadding(padding);

        button.setCompoundDrawablesWithIntrinsicBounds(image, null, null, null);
        button.setPressedColorFilter(AutoColorDrawable.getPressedColorFilter(getContext()));
        button.setClickable(true);
    }
}
