package com.allevan.android.goevent.gcframework;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.allevan.android.goevent.gcframework.colorfilter.GlobalColorDrawable;
import com.allevan.android.goevent.goframework.GOFragment;
import com.allevan.android.goevent.goframework.manager.ThemeManager;
import com.allevan.android.goevent.root.mobile.menubar.MenuBar;
import com.allevan.android.goevent.root.mobile.menubar.MenuBarHost;
import com.allevan.signalfestival.R;

/**
 * Activity showing one fragment, named by the intent: EXTRA_CLASS (the fragment class), EXTRA_ARGS (its
 * arguments), THEME (optional theme resource), PRESENT_AS_MODAL (slide-in/slide-out transitions).
 */
public class GCOneFragmentActivity extends GCFragmentActivity implements MenuBarHost {

    public static final String EXTRA_CLASS = "com.allevan.android.goevent.activity.EXTRA_CLASS";
    public static final String EXTRA_ARGS = "com.allevan.android.goevent.activity.EXTRA_ARGS";
    public static final String EXTRA_THEME = "com.allevan.android.goevent.gcframework.extra.THEME";
    public static final String EXTRA_PRESENT_AS_MODAL = "com.allevan.android.goevent.gcframework.extra.PRESENT_AS_MODAL";

    private MenuBar menuBar;
    private TextView titleView;

    /** @return the layout holding the fragment container {@code R.id.content_frame} */
    protected int getLayoutId() {
        return R.layout.gc_one_fragment_activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        final Intent intent = getIntent();
        final int theme = intent.getIntExtra(EXTRA_THEME, -1);
        if (theme > 0) {
            setTheme(theme);
        }
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        setupMenuBar();

        // after a re-creation the fragment manager has restored the fragment
        if (savedInstanceState == null) {
            final Class<?> fragmentClass = (Class<?>) intent.getSerializableExtra(EXTRA_CLASS);
            if (fragmentClass != null && Fragment.class.isAssignableFrom(fragmentClass)) {
                final Fragment fragment = instantiate(fragmentClass, intent.getBundleExtra(EXTRA_ARGS));
                getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
            }
        }
    }

    /** A layout with a {@code R.id.toolbar} gets a menu bar: a close button and the activity's title. */
    @Override
    protected void setupMenuBar() {
        if (findViewById(R.id.toolbar) == null) {
            return;
        }
        final ImageView closeButton = new ImageView(this);
        closeButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        closeButton.setImageDrawable(new GlobalColorDrawable(this, "menubar_button_modalarrow", "menubar_global"));
        closeButton.setOnClickListener(v -> onBackPressed());
        menuBar = new MenuBar(this, closeButton, new View(this), false);
        menuBar.init();
        titleView = new TextView(this);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextColor(ThemeManager.getInstance(this).getColorValue("menubar_global"));
        titleView.setText(getTitle());
        menuBar.setCenterView(titleView);
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    @Override
    public MenuBar getMenuBar() {
        return menuBar;
    }

    @Override
    public void resetMenuBar() {
        if (menuBar != null) {
            menuBar.reset();
            menuBar.setCenterView(titleView);
        }
    }

    private Fragment instantiate(Class<?> fragmentClass, Bundle args) {
        try {
            final Fragment fragment = (Fragment) fragmentClass.getConstructor().newInstance();
            fragment.setArguments(args);
            return fragment;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot show fragment " + fragmentClass.getName(), e);
        }
    }

    /** @return the fragment shown by this activity */
    public Fragment getFragment() {
        return getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /**
     * Shows another fragment in place of the current one, on the back stack.
     */
    public Fragment replaceFragment(Class<? extends GOFragment> fragmentClass, Bundle args) {
        final Fragment fragment = instantiate(fragmentClass, args);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_frame, fragment)
                .addToBackStack(null)
                .commit();
        return fragment;
    }

    /**
     * Shows the fragment of another segment (tab) in place of the current one, without back stack.
     */
    @Override
    public Fragment replaceSegmentedFragment(Class<? extends GOFragment> fragmentClass, Bundle args) {
        if (getFragment() != null && getFragment().getClass() == fragmentClass) return getFragment(); // the tab shown already
        final Fragment fragment = instantiate(fragmentClass, args);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_frame, fragment)
                .commit();
        return fragment;
    }
}
