/*
 * Onboarding step view that gives its positive button an icon resource key and takes both button
 * labels from a TextManager obtained while binding views. Child views go through a map from id to
 * view that is built on first use.
 */
package com.allevan.android.goevent.modules.base.onboarding.step.view;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.allevan.android.goevent.goframework.manager.TextManager;
import com.allevan.android.goevent.modules.base.onboarding.fragment.OnboardingStepFragment;

import java.util.HashMap;

public final class SpotifyStepView extends OnboardingStepView {

    private TextManager manager;
    private HashMap viewCache10;

    public SpotifyStepView(@NonNull OnboardingStepFragment fragment, @NonNull Context context) {
        super(fragment, context);
    }

    public void bindViews() {
        // The manager is set before super.bindViews(), so any label read during binding finds it.
        // Until bindViews runs, both text getters return null.
        this.manager = TextManager.getInstance(this.getContext());
        super.bindViews();
    }

    public String getPositiveButtonImage() {
        return "onboarding_spotify_icon";
    }

    public String getNegativeButtonText() {
        return this.manager != null
                ? this.manager.getText(110204)
                : null;
    }

    public String getPositiveButtonText() {
        return this.manager != null
                ? this.manager.getText(110203)
                : null;
    }

    public View findCachedView(int id) {
        if (this.viewCache10 == null) {
            this.viewCache10 = new HashMap();
        }

        View view = (View) this.viewCache10.get(id);
        // A miss, including an id that has no view, triggers findViewById. A null result is stored
        // and then searched for again on the next call.
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache10.put(id, view);
        }

        return view;
    }
}
