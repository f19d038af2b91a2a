package com.allevan.android.goevent.root;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.allevan.android.goevent.goframework.binding.PreferenceKeys;
import com.allevan.android.goevent.goframework.codec.SecurePreferences;
import com.allevan.android.goevent.modules.base.onboarding.OnboardingActivity;
import com.allevan.android.goevent.root.mobile.MainMobileActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** The start's splash flow: onboarding on the first start, finished when it is left, not asked again. */
@RunWith(RobolectricTestRunner.class)
public class SplashFlowTest {

    @Test
    public void firstStartAsksForOnboardingOnceAndALeftOnboardingFinishesTheFlow() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<MainMobileActivity> first = Robolectric.buildActivity(MainMobileActivity.class).setup();
        Shell.idle(200);
        ShadowActivity.IntentForResult onboarding = shadowOf(first.get()).getNextStartedActivityForResult();
        assertEquals(OnboardingActivity.class.getName(), onboarding.intent.getComponent().getClassName());
        assertEquals(8002, onboarding.requestCode);
        assertFalse(finished(app));

        // the user leaves the onboarding: the flow ends and is marked finished
        shadowOf(first.get()).receiveResult(onboarding.intent, Activity.RESULT_CANCELED, new Intent());
        Shell.idle(200);
        assertTrue(finished(app));
        first.pause().stop().destroy();

        ActivityController<MainMobileActivity> next = Robolectric.buildActivity(MainMobileActivity.class).setup();
        Shell.idle(200);
        ShadowActivity.IntentForResult started;
        while ((started = shadowOf(next.get()).getNextStartedActivityForResult()) != null) {
            assertNotEquals(8002, started.requestCode);
        }
    }

    private static boolean finished(Application app) {
        return new SecurePreferences("goevent", app).getBoolean(PreferenceKeys.getOnboardingIsFinished(), false);
    }
}
