package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;

import com.allevan.android.goevent.modules.base.onboarding.step.view2.OnboardingStep;

public abstract class OnboardingPageBinding extends ViewDataBinding {
    // variables
    protected OnboardingStep item;
    public final LinearLayout bodyContainer;
    public final AppCompatTextView titleText;
    public final ConstraintLayout onboardingConstraintlayout;
    public final AppCompatButton onboardingInfoButton;
    public final AppCompatTextView onboardingInfoTextview;
    public final AppCompatButton onboardingNegativeButton;
    public final AppCompatButton onboardingPositiveButton;
    public final ScrollView onboardingScrollview;
    public final AppCompatTextView privacyText;

    protected OnboardingPageBinding(Object bindingComponent, View root,
                                    int localFieldCount, FrameLayout fragmentContainer, LinearLayout bodyContainer,
                                    AppCompatTextView titleText, ConstraintLayout buttonsContainer, ConstraintLayout onboardingConstraintlayout,
                                    Guideline guideline, AppCompatButton onboardingInfoButton, AppCompatTextView onboardingInfoTextview,
                                    AppCompatButton onboardingNegativeButton, AppCompatButton onboardingPositiveButton,
                                    LinearLayout privacyContainer, ScrollView onboardingScrollview, AppCompatTextView privacyText) {
        super(bindingComponent, root, localFieldCount);
        this.bodyContainer = bodyContainer;
        this.titleText = titleText;
        this.onboardingConstraintlayout = onboardingConstraintlayout;
        this.onboardingInfoButton = onboardingInfoButton;
        this.onboardingInfoTextview = onboardingInfoTextview;
        this.onboardingNegativeButton = onboardingNegativeButton;
        this.onboardingPositiveButton = onboardingPositiveButton;
        this.onboardingScrollview = onboardingScrollview;
        this.privacyText = privacyText;
    }

    public abstract void setItem(com.allevan.android.goevent.modules.base.onboarding.step.view2.OnboardingStep item);

    public OnboardingStep getItem() {
        return this.item;
    }


}
