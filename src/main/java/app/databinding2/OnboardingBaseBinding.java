package app.databinding2;

import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.allevan.android.goevent.gcframework.widget.DotPageIndicatorView;

/**
 * Base abstract binding class for the onboarding screen.
 */
public abstract class OnboardingBaseBinding extends ViewDataBinding {

    /**
     * The root element of the layout associated with this model binder.
     */
    public final ConstraintLayout root;

    /**
     * This method should only be called by internal data binding classes.
     *
     * @param bindingComponent the binding component passed in to the bind method
     * @param root the root View passed into the bind method
     * @param localFieldCount the number of expected fields
     * @param rootLayout the root element of the layout associated with this model binder
     * @param onboardingFooter the onboarding footer view
     * @param onboardingLogo the onboarding logo view
     * @param onboardingPageIndicator the onboarding page indicator
     * @param onboardingPager the onboarding pager view
     */
    protected OnboardingBaseBinding(Object bindingComponent, View root, int localFieldCount,
            ConstraintLayout rootLayout, AppCompatImageView onboardingFooter,
            AppCompatImageView onboardingLogo, DotPageIndicatorView onboardingPageIndicator,
            FrameLayout onboardingPager) {
        super(bindingComponent, root, localFieldCount);
        // Inside this constructor, root names the View parameter, so the field is set from
        // rootLayout. OnboardingBinding passes slot 0 of the mapped views for it. This is the only
        // view kept as a field.
        this.root = rootLayout;

    }
}
