/*
 * Builds the onboarding screen by inflating and theming its layout, collecting step fragments from
 * the partner onboarding config, and showing them one at a time in the pager container. The pages
 * list, the remainingPages iterator over it and currentIndex are shared state. showNextPage
 * advances the iterator, moves the dot indicator and replaces the shown fragment. Once no step is
 * left, it calls the host's onboardingIsFinished.
 */
package com.allevan.android.goevent.modules.base.onboarding;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.graphics.ColorUtils;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.allevan.android.goevent.gcframework.widget.DotPageIndicatorView;
import com.allevan.android.goevent.goframework.manager.ImageLoader;
import com.allevan.android.goevent.goframework.manager.PartnerType;
import com.allevan.android.goevent.goframework.manager.ThemeManager;
import com.allevan.android.goevent.modules.base.onboarding.fragment.OnboardingStepFragment;
import com.allevan.signalfestival.R;

import java.util.ArrayList;
import java.util.Iterator;

public class OnboardingView extends RelativeLayout {
    private OnboardingHost host;
    private Context context;

    private ThemeManager themeManager;
    private ImageLoader imageManager;

    private FragmentManager fragmentManager;

    /**
     * Created once by loadPages, so adding to pages afterwards would make next() throw
     * ConcurrentModificationException.
     */
    private Iterator<OnboardingStepFragment> remainingPages;
    private ArrayList<OnboardingStepFragment> pages = new ArrayList<>();
    private DotPageIndicatorView pageIndicator;
    /**
     * Stays 0 for the first page, which is how showCurrentPage skips the slide animation there.
     */
    private int currentIndex = 0;

    /**
     * setUp runs inside the constructor, so by the time it returns the first step is committed or
     * the host has already been told onboarding is finished.
     */
    public OnboardingView(OnboardingHost host, FragmentManager fragmentManager) {
        super(host.getOnboardingContext());

        this.host       = host;
        this.context    = host.getOnboardingContext();
        this.fragmentManager = fragmentManager;

        this.themeManager = ThemeManager.getInstance(context);
        this.imageManager = ImageLoader.getInstance(context);

        setUp();
    }

    private void loadPages() {
        // Steps keep their config order, and only those for which shouldShowStep returns false are
        // added.
        for (OnboardingStepFragment page : PartnerType.getOnboardingConfig().getSteps()) {
            if (!page.shouldShowStep(host.getOnboardingActivity())) {
                this.pages.add(page);
            }
        }

        this.remainingPages = this.pages.iterator();
    }

    private void setUp() {
        inflate(this.context, R.layout.onboarding, this);

        findViewById(R.id.onboarding_container).setBackgroundColor(this.themeManager.getColorValue("onboarding_background"));

        Drawable festivalLogo = this.imageManager.getCachedDrawable("onboarding_festival_logo");

        if (festivalLogo != null) {
            ImageView imageView = (ImageView) findViewById(R.id.onboarding_logo);
            imageView.setImageDrawable(festivalLogo);
            imageView.setVisibility(View.VISIBLE);
        }

        Drawable footerBackground = this.imageManager.getCachedDrawable("onboarding_footer_background");

        if (footerBackground != null) {
            ImageView imageView = (ImageView) findViewById(R.id.onboarding_footer);
            imageView.setImageDrawable(footerBackground);
            imageView.setVisibility(View.VISIBLE);
        }

        loadPages();

        this.pageIndicator = (DotPageIndicatorView) findViewById(R.id.onboarding_page_indicator);
        // An alpha of 127 out of 255 gives the other dots the main colour at about half opacity,
        // so 0xFF3366CC becomes 0x7F3366CC, while the current dot uses the colour solid.
        this.pageIndicator.setDotsColor(ColorUtils.setAlphaComponent(themeManager.getColorValue("onboarding_main_color"), 127));
        this.pageIndicator.setCurrentDotColor(themeManager.getColorValue("onboarding_main_color"));

        this.pageIndicator.setDotsCount(this.pages.size());

        // With no steps loaded, this finishes onboarding at once, still inside the constructor.
        showNextPage();
    }

    public void showCurrentPage() {
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        if (currentIndex > 0) {
            transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left);
        }

        // If the pager container is missing, the transaction is begun but never committed, so the
        // screen stays as it is.
        if (findViewById(R.id.onboarding_pager) != null) {
            transaction.replace(R.id.onboarding_pager, this.pages.get(currentIndex));
            transaction.commit();
        }
    }

    public void showNextPage() {
        if (this.remainingPages.hasNext()) {
            OnboardingStepFragment nextFragment = this.remainingPages.next();
            // indexOf returns the first match, so with steps A, B and C the third next() yields C
            // and index 2.
            this.currentIndex = this.pages.indexOf(nextFragment);
            this.pageIndicator.setCurrentDotIndex(this.currentIndex);

            showCurrentPage();
        } else {
            // Every call after the last step notifies the host again.
            host.onboardingIsFinished();
        }
    }

    /**
     * Throws IndexOutOfBoundsException when no steps were loaded.
     */
    public OnboardingStepFragment getCurrentFragment() {
        return this.pages.get(this.currentIndex);
    }
}
