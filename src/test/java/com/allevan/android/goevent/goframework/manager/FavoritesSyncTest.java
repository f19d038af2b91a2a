package com.allevan.android.goevent.goframework.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.databinding.DataBindingUtil;

import com.allevan.android.goevent.goframework.GOOneFragmentActivity;
import com.allevan.android.goevent.goframework.GoeventIntentFactory;
import com.allevan.android.goevent.goframework.model.ListItem;
import com.allevan.android.goevent.goframework.ota.OtaHost;
import com.allevan.android.goevent.modules.base.favorites.FriendsFavoritesService;
import com.allevan.android.goevent.root.mobile.MainMobileActivity;
import com.allevan.signalfestival.AppHost;
import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import app.databinding2.ContentListBinding;
import app.ui.Screens;
import standin.content.ContentServer;

/**
 * Favourites: a favourite added in the app is stored and sent to the account API once the user is logged in (at
 * once when starred while logged in);
 * one added from another device comes back with the next sync; friends' favourites are listed per object, and asked
 * for again after a login.
 */
@RunWith(RobolectricTestRunner.class)
public class FavoritesSyncTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** What the account API holds for a user (another device's view). */
    private static String post(String url, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        return new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    private void runServicesUntil(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            AppHost.runStartedServices(app);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void favouritesAreSyncedWithTheAccountAndFriends() throws Exception {
        try (ContentServer server = new ContentServer(OtaHost.content(113)).start(443);
             ActivityController<MainMobileActivity> controller = Robolectric.buildActivity(MainMobileActivity.class).setup()) {
            OtaHost.runUpdate(app);
            GOFavoriteManager favorites = GOFavoriteManager.from(app);
            AccountManager account = AccountManager.getInstance(app);

            // added while logged out: stored, waiting for a sync
            favorites.edit().addFavorite("The Northern Lights", 2, 1).commit();
            assertTrue(favorites.isArtistFavorite(1));
            assertTrue(account.isUnsynced());

            // the user logs in with Facebook: the account API gives the user an id, the favourite is sent
            AccessToken.setCurrentAccessToken(new AccessToken("token-7", "YOUR_FACEBOOK_APP_ID", "fb-7",
                    Collections.emptyList(), null, null, AccessTokenSource.FACEBOOK_APPLICATION_WEB, new Date(System.currentTimeMillis() + 3_600_000L), null, null));
            account.requestSyncNow(true);
            runServicesUntil(() -> account.hasUpid() && !account.isUnsynced());
            String list = "https://api3.events-platform.example/account/festival-app/user-" + account.getUpid() + "/favorites/list/";
            assertTrue(post(list, "").contains("{\"object_type\":2,\"object_id\":1,"));

            // logged in, an event starred on its page is sent at once
            GOOneFragmentActivity event = Screens.open(GoeventIntentFactory.createIntent(app, 0, 1));
            ((ContentListBinding) DataBindingUtil.getBinding(event.getFragment().getView())).icon.performClick();
            runServicesUntil(() -> !account.isUnsynced());
            assertTrue(post(list, "").contains("{\"object_type\":0,\"object_id\":1,"));

            // another device of the same user adds an event
            post("https://api3.events-platform.example/account/festival-app/user-" + account.getUpid() + "/favorites/update/",
                    "data=" + URLEncoder.encode("[{\"object_type\":0,\"object_id\":8,\"delta\":0,\"is_favorite\":1}]", "UTF-8"));
            account.requestSyncNow(true);
            runServicesUntil(() -> favorites.isEventFavorite(8));
            assertTrue(favorites.isEventFavorite(8));
            assertTrue(favorites.isArtistFavorite(1));

            // friends who share their favourites
            account.syncFriendsFavorites(true);
            runServicesUntil(() -> favorites.getFavoritesFor(2, 1) != null);
            Set<ListItem> fans = favorites.getFavoritesFor(2, 1);
            assertNotNull(fans);
            assertEquals("Anna", fans.iterator().next().getTitle());
            assertEquals(1, favorites.getFavoritesFor(0, 1).size());

            // a new login asks for the friends' favourites again at once
            account.onLogin(true, false);
            List<String> started = new ArrayList<>();
            for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
                started.add(intent.getComponent().getClassName());
            }
            assertTrue(started.toString(), started.contains(FriendsFavoritesService.class.getName()));
        }
    }
}
