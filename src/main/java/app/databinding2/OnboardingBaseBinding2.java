package app.databinding2;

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

public abstract class OnboardingBaseBinding2 extends ViewDataBinding {
    // variables
    protected OnboardingStep item;
    public final LinearLayout bodyContainer;
    public final AppCompatTextView titleText;
    public final ConstraintLayout rootLayout;
    public final AppCompatButton primaryButton;
    public final AppCompatTextView subtitleText;
    public final AppCompatButton positiveButton;
    public final AppCompatButton negativeButton;
    public final ScrollView scrollView;
    public final AppCompatTextView privacyText;

    protected OnboardingBaseBinding2(Object bindingComponent, View root,
                                    int localFieldCount, FrameLayout fragmentContainer, LinearLayout bodyContainer,
                                    AppCompatTextView titleText, ConstraintLayout buttonsContainer, ConstraintLayout rootLayout,
                                    Guideline guideline, AppCompatButton primaryButton, AppCompatTextView subtitleText,
                                    AppCompatButton positiveButton, AppCompatButton negativeButton,
                                    LinearLayout privacyContainer, ScrollView scrollView, AppCompatTextView privacyText) {
        super(bindingComponent, root, localFieldCount);
        this.bodyContainer = bodyContainer;
        this.titleText = titleText;
        this.rootLayout = rootLayout;
        this.primaryButton = primaryButton;
        this.subtitleText = subtitleText;
        this.positiveButton = positiveButton;
        this.negativeButton = negativeButton;
        this.scrollView = scrollView;
        this.privacyText = privacyText;
    }

    public abstract void setItem(com.allevan.android.goevent.modules.base.onboarding.step.view2.OnboardingStep item);


}
