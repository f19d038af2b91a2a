/*
 * Declares public references to the views of a paged screen: loading and empty-state layouts, skip
 * and next buttons, a title and image, a dot page indicator and a ViewPager2. It binds no
 * variables. A subclass locates the views and passes them to the constructor, which only stores
 * them so that callers can reach each view by field.
 */
package app.databinding2;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.allevan.android.goevent.gcframework.widget.DotPageIndicatorView;

public abstract class OnboardingBinding3 extends ViewDataBinding {

    public final ConstraintLayout emptyTicketsLayout;

    public final ProgressBar loadingPanel;

    public final Button skipButton;

    public final Button nextButton;

    public final TextView titleView;

    public final ImageView pageImage;

    public final DotPageIndicatorView ticketPageIndicator;

    public final ConstraintLayout ticketsLayout;

    public final ViewPager2 pager;

    /**
     * Parameter order is the contract with the subclass that casts the views; a mismatch would
     * store a view under the wrong field or fail the subclass's cast.
     */
    protected OnboardingBinding3(Object _bindingComponent, View _root, int _localFieldCount,
                                 ConstraintLayout emptyTicketsLayout, ProgressBar loadingPanel,
                                 Button skipButton, Button nextButton, TextView titleView,
                                 ImageView pageImage, DotPageIndicatorView ticketPageIndicator,
                                 ConstraintLayout ticketsLayout, ViewPager2 pager) {
        super(_bindingComponent, _root, _localFieldCount);
        this.emptyTicketsLayout = emptyTicketsLayout;
        this.loadingPanel = loadingPanel;
        this.skipButton = skipButton;
        this.nextButton = nextButton;
        this.titleView = titleView;
        this.pageImage = pageImage;
        this.ticketPageIndicator = ticketPageIndicator;
        this.ticketsLayout = ticketsLayout;
        this.pager = pager;
    }
}
