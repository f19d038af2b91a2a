/*
 * Onboarding step view whose two button labels are fetched from TextManager on every call. Child
 * views are looked up through a map from id to view that is created on the first lookup.
 */
package com.allevan.android.goevent.modules.base.onboarding.step.view;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.allevan.android.goevent.goframework.manager.TextManager;
import com.allevan.android.goevent.modules.base.onboarding.fragment.OnboardingStepFragment;

import java.util.HashMap;

public final class TextStepView extends OnboardingStepView {

    private HashMap viewCache11;

    @Override
    public View findCachedView(int id) {
        if (this.viewCache11 == null) {
            this.viewCache11 = new HashMap();
        }

        View view = (View) this.viewCache11.get(id);
        // Only a null entry triggers findViewById, so an id without a view is searched for again
        // on each call.
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache11.put(id, view);
        }

        return view;
    }

    public TextStepView(@NonNull OnboardingStepFragment fragment, @NonNull Context context) {
        super(fragment, context);
    }

    public String getNegativeButtonText() {
        // No manager instance is kept; TextManager is fetched from the current context each time a
        // label is read.
        return TextManager.getInstance(this.getContext()).getText(109007);
    }

    public String getPositiveButtonText() {
        return TextManager.getInstance(this.getContext()).getText(109006);
    }
}
