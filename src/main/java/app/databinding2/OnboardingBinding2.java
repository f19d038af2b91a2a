/*
 * Binds one onboarding page to an OnboardingStep: the title, body and terms texts, plus the
 * labels, colors, visibility, backgrounds and left icons of two buttons. The constructor hands
 * thirteen mapped views to the parent class, clears the tags on the seven bound ones and schedules
 * a full rebind. setItem sets bit 0x1. Any item change or full rebind re-reads every getter of the
 * step and writes all bound views in one block, so no work runs only on a full rebind.
 */
package app.databinding2;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;

import com.allevan.signalfestival.R;

public class OnboardingBinding2 extends app.databinding.OnboardingPageBinding   {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps the resource ids of views with no binding expression to slots 7 through 12. Slots 0
     * through 6 hold the bound views, which gives the 13 slots passed to mapBindings.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.onboarding_guideline, 7);
        sViewsWithIds.put(R.id.fragment_container, 8);
        sViewsWithIds.put(R.id.onboarding_scrollview, 9);
        sViewsWithIds.put(R.id.onboarding_body_container, 10);
        sViewsWithIds.put(R.id.onboarding_privacy, 11);
        sViewsWithIds.put(R.id.onboarding_buttons_container, 12);
    }

    // pending change bits: 0x1 item, 0x2 full rebind
    private long dirtyFlags = -1;
    public OnboardingBinding2(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private OnboardingBinding2(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The argument order must follow the parent constructor's parameter order. Several
        // arguments share a type, so a swap would still compile and bind the wrong view. The
        // ConstraintLayout from slot 0 is passed fifth.
        super(bindingComponent, root, 0
            , (FrameLayout) bindings[8]
            , (LinearLayout) bindings[10]
            , (AppCompatTextView) bindings[2]
            , (ConstraintLayout) bindings[12]
            , (ConstraintLayout) bindings[0]
            , (Guideline) bindings[7]
            , (AppCompatButton) bindings[6]
            , (AppCompatTextView) bindings[5]
            , (AppCompatButton) bindings[3]
            , (AppCompatButton) bindings[4]
            , (LinearLayout) bindings[11]
            , (ScrollView) bindings[9]
            , (AppCompatTextView) bindings[1]
            );
        // Only the seven bound views carry binding tags to clear; the id-found views in slots 7 to
        // 12 are left untouched.
        this.titleText.setTag(null);
        this.onboardingConstraintlayout.setTag(null);
        this.onboardingInfoButton.setTag(null);
        this.onboardingInfoTextview.setTag(null);
        this.onboardingNegativeButton.setTag(null);
        this.onboardingPositiveButton.setTag(null);
        this.privacyText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
                dirtyFlags = 0x2L;
        }
        requestRebind();
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (12 == variableId) {
            setItem((com.allevan.android.goevent.modules.base.onboarding.step.view2.OnboardingStep) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }
    @Override
    public void setItem(com.allevan.android.goevent.modules.base.onboarding.step.view2.OnboardingStep Item) {
        // Overrides the parent's setItem and stores the step in the item field that
        // executeBindings reads.
        this.item = Item;
        synchronized(this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        java.lang.String itemBody = null;
        java.lang.String itemSkipText = null;
        java.lang.String itemIconName = null;
        java.lang.String itemAltColorKey = null;
        android.graphics.drawable.Drawable itemButtonBackground = null;
        java.lang.String itemTermsLabel = null;
        java.lang.String itemButtonText = null;
        // The ints stay 0 when the step is null. 0 is View.VISIBLE for the two visibility calls
        // and a fully transparent color for each setTextColor.
        int itemSkipVisibility = 0;
        int itemAltColor = 0;
        int itemTitleColor = 0;
        int itemButtonVisibility = 0;
        com.allevan.android.goevent.modules.base.onboarding.step.view2.OnboardingStep Item = item;
        int itemMainColor = 0;
        int itemCtaColor = 0;
        java.lang.String itemSubtitle = null;
        java.lang.CharSequence itemTermsText = null;
        java.lang.String itemTitle = null;

        // 0x3 matches an item change (0x1) or a full rebind (0x2). Flags are 0x2 after
        // construction, so the first pass runs this even before setItem and writes nulls and
        // zeros.
        if ((dirtyFlags & 0x3L) != 0) {



                if (Item != null) {
                    // read item.skipVisibility
                    itemSkipVisibility = Item.getSkipVisibility();
                    // read item.altColor
                    itemAltColor = Item.getAltColor();
                    // read item.titleColor
                    itemTitleColor = Item.getTitleColor();
                    // read item.buttonBackground
                    itemButtonBackground = Item.getButtonBackground();
                    // read item.termsLabel
                    itemTermsLabel = Item.getTermsLabel();
                    // read item.body
                    itemBody = Item.getBody();
                    // read item.skipText
                    itemSkipText = Item.getSkipText();
                    // read item.iconName
                    itemIconName = Item.getIconName();
                    // read item.altColorKey
                    itemAltColorKey = Item.getAltColorKey();
                    // read item.termsText
                    itemTermsText = Item.getTermsText();
                    // read item.buttonText
                    itemButtonText = Item.getButtonText();
                    // read item.buttonVisibility
                    itemButtonVisibility = Item.getButtonVisibility();
                    // read item.title
                    itemTitle = Item.getTitle();
                    // read item.subtitle
                    itemSubtitle = Item.getSubtitle();
                    // read item.mainColor
                    itemMainColor = Item.getMainColor();
                    // read item.ctaColor
                    itemCtaColor = Item.getCtaColor();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // Mapping as written: titleText shows the body and privacyText the title. Both buttons
            // share the alt color and the button background. The info button and info text share
            // the call-to-action color.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, itemBody);
            this.titleText.setTextColor(itemMainColor);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.onboardingInfoButton, (java.lang.CharSequence) itemTermsText);
            this.onboardingInfoButton.setTextColor(itemCtaColor);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.onboardingInfoTextview, itemTermsLabel);
            this.onboardingInfoTextview.setTextColor(itemCtaColor);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.onboardingNegativeButton, itemSkipText);
            this.onboardingNegativeButton.setTextColor(itemAltColor);
            this.onboardingNegativeButton.setVisibility(itemSkipVisibility);
            com.allevan.android.goevent.goframework.binding.ButtonBindings.setButtonBackground(this.onboardingNegativeButton, itemButtonBackground);
            // Both buttons pass altColorKey as the last argument; the negative button takes its
            // middle argument from subtitle and the positive button from iconName.
            com.allevan.android.goevent.goframework.binding.TextBindings.setLeftDrawable(this.onboardingNegativeButton, itemSubtitle, itemAltColorKey);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.onboardingPositiveButton, itemButtonText);
            this.onboardingPositiveButton.setTextColor(itemAltColor);
            this.onboardingPositiveButton.setVisibility(itemButtonVisibility);
            com.allevan.android.goevent.goframework.binding.ButtonBindings.setButtonBackground(this.onboardingPositiveButton, itemButtonBackground);
            com.allevan.android.goevent.goframework.binding.TextBindings.setLeftDrawable(this.onboardingPositiveButton, itemIconName, itemAltColorKey);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.privacyText, itemTitle);
            this.privacyText.setTextColor(itemTitleColor);
        }

    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so nothing here ever reports a change.
        return false;
    }
}
