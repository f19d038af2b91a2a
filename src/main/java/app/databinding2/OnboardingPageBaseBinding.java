package app.databinding2;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.allevan.android.goevent.modules.base.onboarding.step.view2.OnboardingStep;

/**
 * Base abstract binding class for an onboarding page.
 */
public abstract class OnboardingPageBaseBinding extends ViewDataBinding {

    /**
     * OnboardingPageBinding fills the text views and buttons below with text and colors taken from
     * page.
     */
    public final AppCompatTextView onboardingBody;

    /**
     * Root layout of the page.
     */
    public final ConstraintLayout contentLayout;

    /**
     * OnboardingPageBinding sets this to the step's terms text, in the CTA color.
     */
    public final AppCompatButton onboardingPositiveButton;

    public final AppCompatTextView onboardingSubtitle;

    public final AppCompatButton onboardingTertiaryButton;

    /**
     * OnboardingPageBinding sets this to the step's button text, in the alt color.
     */
    public final AppCompatButton onboardingTermsLink;

    public final AppCompatTextView onboardingTitle;

    /**
     * This method should only be called by internal data binding classes.
     *
     * @param bindingComponent the binding component passed in to the bind method
     * @param root the root View passed into the bind method
     * @param localFieldCount the number of expected fields
     * @param bodyContainer container of the body
     * @param buttonsContainer container of the buttons
     * @param contentLayout root layout of the page
     * @param scrollView scroll view of the page
     */
    protected OnboardingPageBaseBinding(Object bindingComponent, View root, int localFieldCount,
            LinearLayout bodyContainer, AppCompatTextView onboardingBody,
            ConstraintLayout buttonsContainer, ConstraintLayout contentLayout,
            AppCompatButton onboardingPositiveButton, AppCompatTextView onboardingSubtitle,
            AppCompatButton onboardingTertiaryButton, AppCompatButton onboardingTermsLink,
            ScrollView scrollView, AppCompatTextView onboardingTitle) {
        // OnboardingPageBinding passes 0 for localFieldCount because it tracks no observable
        // fields.
        super(bindingComponent, root, localFieldCount);
        this.onboardingBody = onboardingBody;
        this.contentLayout = contentLayout;
        this.onboardingPositiveButton = onboardingPositiveButton;
        this.onboardingSubtitle = onboardingSubtitle;
        this.onboardingTertiaryButton = onboardingTertiaryButton;
        this.onboardingTermsLink = onboardingTermsLink;
        this.onboardingTitle = onboardingTitle;

    }

    /**
     * Model binder of the onboarding step.
     */
    protected OnboardingStep page;

}
