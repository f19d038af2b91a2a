/*
 * Binds an onboarding page's title, subtitle, body and three buttons to an OnboardingStep.
 * setPage, or setVariable, stores the step in the base class field, sets bit 0x1 and requests a
 * rebind; invalidateAll sets 0x2. executeBindings snapshots and clears the flags under the lock.
 * When either bit is set, it reads six texts and four colours from the step and writes each view's
 * text and text colour together. Slot order in the private constructor must match the layout's
 * mapping.
 */
package app.databinding2;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.allevan.android.goevent.modules.base.onboarding.step.view2.OnboardingStep;
import com.allevan.signalfestival.R;

/**
 * Binding class for an onboarding page.
 */
public class OnboardingPageBinding extends OnboardingPageBaseBinding {

    private static final ViewDataBinding.IncludedLayouts INCLUDES = null;
    /**
     * Gives the scroll view and the two containers slots 7 to 9 of the ten-entry array; slot 0 is
     * the content layout and slots 1 to 6 are the text views and buttons.
     */
    private static final SparseIntArray VIEW_IDS = new SparseIntArray();

    static {
        VIEW_IDS.put(R.id.onboarding_scrollview, 7);
        VIEW_IDS.put(R.id.onboarding_body_container, 8);
        VIEW_IDS.put(R.id.onboarding_buttons_container, 9);
    }

    /**
     * This field is to store the state of the different properties at the time of the binding.
     */
    private long dirtyFlags;

    public OnboardingPageBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 10, INCLUDES, VIEW_IDS));
    }

    private OnboardingPageBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (LinearLayout) bindings[8], (AppCompatTextView) bindings[2], (ConstraintLayout) bindings[9], (ConstraintLayout) bindings[0], (AppCompatButton) bindings[6], (AppCompatTextView) bindings[5], (AppCompatButton) bindings[3], (AppCompatButton) bindings[4], (ScrollView) bindings[7], (AppCompatTextView) bindings[1]);

        // Overwritten by invalidateAll below, which leaves only 0x2.
        this.dirtyFlags = -1;

        this.onboardingBody.setTag(null);
        this.contentLayout.setTag(null);
        this.onboardingPositiveButton.setTag(null);
        this.onboardingSubtitle.setTag(null);
        this.onboardingTertiaryButton.setTag(null);
        this.onboardingTermsLink.setTag(null);
        this.onboardingTitle.setTag(null);

        setRootTag(root);

        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Only id 12 is accepted; any other id returns false and leaves the page unchanged.
        boolean returnValue = true;

        // 12: page
        if (12 == variableId) {
            setPage((OnboardingStep) variable);
        } else {
            returnValue = false;
        }

        return returnValue;
    }

    /**
     * Model binder of the onboarding step.
     */
    public void setPage(OnboardingStep page) {
        this.page = page;

        synchronized (this) {
            this.dirtyFlags = this.dirtyFlags | 0x1L;
        }

        notifyPropertyChanged(12);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;

        String pageSkipText = null;
        String pageButtonText = null;
        String pageTitle = null;
        String pageTermsLabel = null;
        String pageBody = null;
        CharSequence pageTermsText = null;

        int pageTitleColor = 0;
        int pageAltColor = 0;
        int pageMainColor = 0;
        int pageCtaColor = 0;
        OnboardingStep page;

        // Reading and clearing the flags inside the lock means a setPage that arrives after this
        // point keeps its bit for the next pass.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }

        page = this.page;

        // Mask 0x3 means page changed or full refresh, and both cause the same work. Example:
        // after construction the flags are 0x2; setPage ORs in 0x1 to give 0x3; one pass reads the
        // step once and clears the flags to 0. A null page leaves every text null and every colour
        // 0, which is a fully transparent ARGB value.
        if ((dirtyFlags & 0x3L) != 0 && page != null) {
            pageSkipText = page.getSkipText();
            pageAltColor = page.getAltColor();
            pageTitleColor = page.getTitleColor();
            pageTermsText = page.getTermsText();
            pageButtonText = page.getButtonText();
            pageTitle = page.getTitle();
            pageTermsLabel = page.getTermsLabel();
            pageBody = page.getBody();
            pageMainColor = page.getMainColor();
            pageCtaColor = page.getCtaColor();
        }

        // The pairs as written: the positive button gets the terms text and the CTA colour, the
        // subtitle gets the terms label and the CTA colour, the tertiary button gets the skip text
        // and the alt colour, and the terms link gets the button text and the alt colour.
        if ((dirtyFlags & 0x3L) != 0) {
            TextViewBindingAdapter.setText(this.onboardingBody, pageBody);
            this.onboardingBody.setTextColor(pageMainColor);
            TextViewBindingAdapter.setText(this.onboardingPositiveButton, pageTermsText);
            this.onboardingPositiveButton.setTextColor(pageCtaColor);
            TextViewBindingAdapter.setText(this.onboardingSubtitle, pageTermsLabel);
            this.onboardingSubtitle.setTextColor(pageCtaColor);
            TextViewBindingAdapter.setText(this.onboardingTertiaryButton, pageSkipText);
            this.onboardingTertiaryButton.setTextColor(pageAltColor);
            TextViewBindingAdapter.setText(this.onboardingTermsLink, pageButtonText);
            this.onboardingTermsLink.setTextColor(pageAltColor);
            TextViewBindingAdapter.setText(this.onboardingTitle, pageTitle);
            this.onboardingTitle.setTextColor(pageTitleColor);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.dirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 0x2L;
        }

        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing observable is registered, so a field change never leads to a rebind.
        return false;
    }
}
