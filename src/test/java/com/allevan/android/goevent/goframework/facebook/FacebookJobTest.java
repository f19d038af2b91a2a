package com.allevan.android.goevent.goframework.facebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.net.Uri;

import com.allevan.android.goevent.goframework.audio.AudioHost;
import com.allevan.android.goevent.goframework.manager.AccountManager;
import com.allevan.android.goevent.goframework.manager.GOFavoriteManager;
import com.allevan.android.goevent.root.mobile.MainMobileActivity;
import com.allevan.signalfestival.AppHost;
import com.allevan.signalfestival.R;
import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.FacebookSdk;
import com.facebook.Profile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Date;

import standin.content.ContentServer;

/** A Facebook session (token and profile) signs the app's account in; the friends' favourites come from the app's own API; log-out ends it. */
@RunWith(RobolectricTestRunner.class)
public class FacebookJobTest {

    @Test
    public void facebookSessionShowsProfileAndSyncsFriendsFavourites() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the test's own log-in: the session the Facebook SDK keeps after a login
        AccessToken.setCurrentAccessToken(new AccessToken("token-sam", FacebookSdk.getApplicationId(), "fb-sam",
                Arrays.asList("public_profile", "user_friends"), null, null, AccessTokenSource.FACEBOOK_APPLICATION_WEB,
                new Date(System.currentTimeMillis() + 3_600_000), new Date(), null));
        Profile.setCurrentProfile(new Profile("fb-sam", "Sam", null, "Doe", "Sam Doe", Uri.parse("https://profile.example/sam")));
        try (ContentServer content = AppHost.startContentServer()) {
            MainMobileActivity main = Robolectric.buildActivity(MainMobileActivity.class).setup().get();
            AudioHost.idle();
            assertTrue(ShowsText.shows(main.findViewById(R.id.user_name), "Sam Doe")); // the right drawer's account zone
            AppHost.awaitContent(app);

            AccountManager account = AccountManager.getInstance(app);
            assertTrue(account.isConnected());
            assertEquals("fb-sam", account.getUserId());

            // what the favourites screen does once the account is signed in
            account.onLogin(true, true);
            long end = System.currentTimeMillis() + 20_000;
            while (GOFavoriteManager.Companion.from(app).getFavoritesFor(0, 1) == null && System.currentTimeMillis() < end) {
                AppHost.runStartedServices(app);
                AudioHost.idle();
                Thread.sleep(50);
            }
            assertTrue(account.hasUpid());
            assertNotNull(GOFavoriteManager.Companion.from(app).getFavoritesFor(0, 1));

            // log-out ends the Facebook session and the account's
            account.logout();
            assertNull(AccessToken.getCurrentAccessToken());
            assertFalse(account.isConnected());
            assertFalse(account.hasUpid());
        }
    }
}
