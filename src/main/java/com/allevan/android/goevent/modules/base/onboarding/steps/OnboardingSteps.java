/*
 * Builds and holds the ordered list of onboarding step fragments in one static list shared by all
 * instances. getSteps fills the list with the full sequence only when it is empty. resetSteps
 * replaces the contents with a single step, and because the list is then non-empty, a later
 * getSteps returns that single step instead of rebuilding.
 */
package com.allevan.android.goevent.modules.base.onboarding.steps;

import com.allevan.android.goevent.modules.base.onboarding.fragment.AlternateNotificationOnboardingFragment;
import com.allevan.android.goevent.modules.base.onboarding.fragment.EmailConsentFragment;
import com.allevan.android.goevent.modules.base.onboarding.fragment.FacebookOnboardingStepFragment;
import com.allevan.android.goevent.modules.base.onboarding.fragment.LiveNationOnboardingStepFragment;
import com.allevan.android.goevent.modules.base.onboarding.fragment.LocationOnboardingStepFragment;
import com.allevan.android.goevent.modules.base.onboarding.fragment.MagicLinkOnboardingStepFragment;
import com.allevan.android.goevent.modules.base.onboarding.fragment.NotificationOnboardingFragment;
import com.allevan.android.goevent.modules.base.onboarding.fragment.OnboardingStepFragment;
import com.allevan.android.goevent.modules.base.onboarding.fragment.PrivacyOnboardingFragment;
import app.onboarding.OnboardingPageFragment;

import java.util.ArrayList;
import java.util.List;

public class OnboardingSteps {

    /**
     * The list is static, so every OnboardingSteps instance and subclass reads and changes the
     * same list. getSteps and createSteps hand this list itself to callers.
     */
    protected static ArrayList<OnboardingStepFragment> steps = new ArrayList<>();

    @SuppressWarnings("SameReturnValue")
    public static Boolean isSupported() {
        return true;
    }

    public static void resetSteps() {
        steps.clear();
        steps.add(new AlternateNotificationOnboardingFragment());
    }

    public ArrayList<OnboardingStepFragment> getSteps() {
        if (steps.size() == 0) {
            createSteps();
        }
        return steps;
    }

    protected List<OnboardingStepFragment> createSteps() {
        // Clearing first keeps repeated calls from appending a second set. Eight fragments are
        // then added, in list order.
        steps.clear();

        steps.add(new MagicLinkOnboardingStepFragment());
        steps.add(new PrivacyOnboardingFragment());
        steps.add(new OnboardingPageFragment());
        steps.add(new LiveNationOnboardingStepFragment());
        steps.add(new FacebookOnboardingStepFragment());
        steps.add(new NotificationOnboardingFragment());
        steps.add(new LocationOnboardingStepFragment(null));
        // Add EmailConsent step always as the last step
        steps.add(new EmailConsentFragment());

        return steps;
    }
}
