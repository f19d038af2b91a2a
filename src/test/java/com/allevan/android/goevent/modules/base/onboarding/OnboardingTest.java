package com.allevan.android.goevent.modules.base.onboarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.allevan.android.goevent.modules.ModuleScreens;
import com.allevan.signalfestival.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import standin.content.ContentServer;

/** J33: the onboarding opens on its first step (the e-mail magic link) with a dot per step of the partner's list. */
@RunWith(RobolectricTestRunner.class)
public class OnboardingTest {

    @Test
    public void onboardingOpensOnTheEmailStep() throws Exception {
        try (ContentServer content = AppHost.startContentServer()) {
            ModuleScreens.startApp();
            OnboardingActivity onboarding = Robolectric.buildActivity(OnboardingActivity.class).setup().get();
            ModuleScreens.idle();
            List<String> texts = ModuleScreens.texts(onboarding);
            assertTrue(texts.toString(), texts.contains("Get Started"));
            assertEquals(4, texts.stream().filter("•"::equals).count());
        }
    }
}
