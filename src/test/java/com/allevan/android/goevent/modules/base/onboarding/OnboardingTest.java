package com.allevan.android.goevent.modules.base.onboarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.allevan.android.goevent.goframework.binding.PreferenceKeys;
import com.allevan.android.goevent.goframework.codec.SecurePreferences;
import com.allevan.android.goevent.modules.ModuleScreens;
import com.allevan.android.goevent.modules.base.onboarding.fragment.EmailConsentFragment;
import com.allevan.android.goevent.modules.base.onboarding.fragment.FacebookOnboardingStepFragment;
import com.allevan.android.goevent.modules.base.onboarding.fragment.LocationOnboardingStepFragment;
import com.allevan.android.goevent.modules.base.onboarding.fragment.MagicLinkOnboardingStepFragment;
import com.allevan.android.goevent.root.mobile.MainMobileActivity;
import com.allevan.signalfestival.AppHost;
import com.allevan.signalfestival.R;
import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.Collections;
import java.util.Date;
import java.util.List;

import standin.content.ContentServer;
import standin.showclix.ShowclixServer;

/**
 * The onboarding the first start asks for walks the steps the direct build shows (e-mail magic link, Facebook,
 * location, e-mail consent; partner page, privacy and notification steps are counted done) and each step records its
 * answer; the magic link sent by e-mail resumes the onboarding with the account.
 */
@RunWith(RobolectricTestRunner.class)
public class OnboardingTest {

    private static final String MEMBERS = "{\"members\": [{\"id\": \"m1\", \"email\": \"fan@example.org\", \"password\": \"pw\", \"tickets\": []}]}";

    @Test
    public void firstStartWalksTheStepsAndResumesFromTheMagicLink() throws Exception {
        Application app = ModuleScreens.app();
        SecurePreferences preferences = new SecurePreferences("goevent", app);
        try (ContentServer content = AppHost.startContentServer(); ShowclixServer showclix = new ShowclixServer(MEMBERS).start(443)) {
            System.setProperty("awaitMs", "60000");
            MainMobileActivity main = ModuleScreens.startApp();
            ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
            ActivityController<OnboardingActivity> controller = Robolectric.buildActivity(OnboardingActivity.class, asked.intent).setup();
            OnboardingActivity onboarding = controller.get();
            // the device is online (the e-mail step checks it before calling the server)
            shadowOf(onboarding.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                    NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
            ModuleScreens.idle();
            assertEquals(4, ModuleScreens.texts(onboarding).stream().filter("•"::equals).count());

            // e-mail: a known member is asked to verify it is them, then a link is sent to the address
            assertTrue(step(onboarding) instanceof MagicLinkOnboardingStepFragment);
            ModuleScreens.find(step(onboarding).getView(), EditText.class).setText("fan@example.org");
            click(onboarding, R.id.onboarding_positive_button);
            ModuleScreens.await(() -> ModuleScreens.texts(onboarding).contains("Verify it's you"));
            click(onboarding, R.id.onboarding_positive_button);
            ModuleScreens.await(() -> !showclix.sentLinks().isEmpty() && ModuleScreens.texts(onboarding).contains("Check your email"));
            assertEquals(ModuleScreens.texts(onboarding).toString(), 1, showclix.sentLinks().size());
            assertEquals("fan@example.org", showclix.sentLinks().get(0)[0]);

            // the link opens the onboarding again: the account is verified and stored, the next step shows
            Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://signalfestival.example/magic?token=" + showclix.sentLinks().get(0)[1]));
            controller.pause().newIntent(link);
            onboarding.setIntent(link);
            controller.resume();
            ModuleScreens.await(() -> step(onboarding) instanceof FacebookOnboardingStepFragment);
            assertTrue(preferences.getString(PreferenceKeys.getShowclixAccountInfo(), "").contains("fan@example.org"));

            // Facebook: the log-in opens Facebook's log-in screen (the sign-in is Facebook's part), then the step is skipped
            click(onboarding, R.id.onboarding_positive_button);
            assertEquals("com.facebook.FacebookActivity", shadowOf(onboarding).getNextStartedActivityForResult().intent.getComponent().getClassName());
            // location asked and granted; e-mail consent given
            click(onboarding, R.id.onboarding_negative_button);
            assertTrue(step(onboarding) instanceof LocationOnboardingStepFragment);
            click(onboarding, R.id.onboarding_positive_button);
            ShadowActivity.PermissionsRequest request = shadowOf(onboarding).getLastRequestedPermission();
            assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, request.requestedPermissions[0]);
            shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
            onboarding.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
            ModuleScreens.idle();
            assertTrue(step(onboarding) instanceof EmailConsentFragment);
            click(onboarding, R.id.onboarding_positive_button);

            assertTrue(preferences.getBoolean(PreferenceKeys.getConsent(), false));
            assertTrue(preferences.getBoolean(PreferenceKeys.getOnboardingIsFinished(), false));
            assertTrue(onboarding.isFinishing());
            assertEquals(MainMobileActivity.class.getName(), shadowOf(onboarding).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void onboardingWithEveryStepAlreadyDoneFinishesAndOpensTheMainScreen() throws Exception {
        Application app = ModuleScreens.app();
        SecurePreferences preferences = new SecurePreferences("goevent", app);
        try (ContentServer content = AppHost.startContentServer()) {
            MainMobileActivity main = ModuleScreens.startApp();
            ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
            // by the time the onboarding shows, each of its steps is done: account, Facebook log-in, location, e-mail consent
            preferences.migrateEntry(PreferenceKeys.getShowclixAccountInfo(), "{\"email\": \"fan@example.org\"}");
            AccessToken.setCurrentAccessToken(new AccessToken("token-7", "YOUR_FACEBOOK_APP_ID", "fb-7", Collections.emptyList(),
                    null, null, AccessTokenSource.FACEBOOK_APPLICATION_WEB, new Date(System.currentTimeMillis() + 3_600_000L), null, null));
            shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
            preferences.edit().putBoolean(PreferenceKeys.getConsent(), true).apply();

            OnboardingActivity onboarding = Robolectric.buildActivity(OnboardingActivity.class, asked.intent).setup().get();
            ModuleScreens.idle();

            assertTrue(onboarding.isFinishing());
            assertTrue(preferences.getBoolean(PreferenceKeys.getOnboardingIsFinished(), false));
            assertEquals(MainMobileActivity.class.getName(), shadowOf(onboarding).getNextStartedActivity().getComponent().getClassName());
        } finally {
            AccessToken.setCurrentAccessToken(null);
        }
    }

    private static Fragment step(OnboardingActivity onboarding) {
        return onboarding.getSupportFragmentManager().findFragmentById(R.id.onboarding_pager);
    }

    private static void click(OnboardingActivity onboarding, int button) {
        View view = step(onboarding).getView().findViewById(button);
        assertNotNull(view);
        view.performClick();
        ModuleScreens.idle();
    }
}
