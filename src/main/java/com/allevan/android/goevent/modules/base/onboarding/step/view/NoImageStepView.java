/*
 * Onboarding step view whose positive button has text but returns no image name. Both button
 * labels come from TextManager static texts, and child views are looked up through a map from id
 * to view that is built on first use.
 */
package com.allevan.android.goevent.modules.base.onboarding.step.view;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.allevan.android.goevent.goframework.manager.TextManager;
import com.allevan.android.goevent.modules.base.onboarding.fragment.OnboardingStepFragment;

import java.util.HashMap;

public final class NoImageStepView extends OnboardingStepView {

    /**
     * Both labels are resolved once per instance, during field initialisation, which runs just
     * after the superclass constructor returns.
     */
    private final String negativeText = TextManager.getStaticText(109007);
    private final String positiveText = TextManager.getStaticText(143);
    private HashMap viewCache6;

    @Override
    public View findCachedView(int id) {
        if (this.viewCache6 == null) {
            this.viewCache6 = new HashMap();
        }

        View view = (View) this.viewCache6.get(id);
        // A lookup that finds no view stores null, so the next call for that id runs findViewById
        // again.
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache6.put(id, view);
        }

        return view;
    }

    public NoImageStepView(@NonNull OnboardingStepFragment fragment, @NonNull Context context) {
        super(fragment, context);
    }

    public String getPositiveButtonImage() {
        return null;
    }

    public String getNegativeButtonText() {
        return this.negativeText;
    }

    public String getPositiveButtonText() {
        return this.positiveText;
    }
}
