package com.allevan.android.goevent.root;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;

import androidx.databinding.DataBindingUtil;
import androidx.drawerlayout.widget.DrawerLayout;

import app.databinding2.ContentListBinding;
import app.shared.ui.common.message.detail.MessageDetailsFragment;
import app.ui.Screens;
import app.ui.favorites.AlphabeticalTabFragment;

import com.allevan.android.goevent.goframework.GOOneFragmentActivity;
import com.allevan.android.goevent.goframework.GoeventIntentFactory;
import com.allevan.android.goevent.goframework.binding.PreferenceKeys;
import com.allevan.android.goevent.goframework.codec.SecurePreferences;
import com.allevan.android.goevent.goframework.manager.GOFavoriteManager;
import com.allevan.android.goevent.modules.base.settings.SettingsActivity;
import com.allevan.android.goevent.root.mobile.MainMobileActivity;
import com.allevan.signalfestival.R;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import standin.content.ContentServer;

/**
 * J3, J4, J5: the right drawer's favourites page lists my favourites and opens their detail; its inbox lists the
 * notifications of the server's history and opens their target; the settings button opens the settings.
 * J21: the first favourite opens the right drawer (the favourite-added animation).
 */
@RunWith(RobolectricTestRunner.class)
public class RightDrawerTest {

    @Test
    public void favouritesInboxAndSettings() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // reminders 15 minutes before a show, so that the first favourite opens the drawer
        try (ContentServer content = Screens.startContentServer(c -> c.getAsJsonObject("tables").getAsJsonArray("AppConfiguration")
                .add(JsonParser.parseString("{\"config_key\": \"feature_fav_reminder_default_delay\", \"value\": \"900000\"}")))) {
            MainMobileActivity activity = Shell.startWithContent(app).get();
            DrawerLayout drawers = activity.findViewById(R.id.drawer_layout);

            // J21: the first star (on an event's page) opens the right drawer of the app's screen; unstarred again
            GOOneFragmentActivity event = Screens.open(GoeventIntentFactory.createIntent(app, 0, 1));
            View star = ((ContentListBinding) DataBindingUtil.getBinding(event.getFragment().getView())).icon;
            star.performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            for (int i = 0; i < 60; i++) { // frames, as drawing drives the drawer's slide
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
                drawers.computeScroll();
            }
            assertTrue(drawers.isDrawerOpen(Gravity.END));
            assertTrue(new SecurePreferences("goevent", app).getBoolean(PreferenceKeys.getFavoriteReminderAnimationPerformed(), false));
            star.performClick();
            drawers.closeDrawer(Gravity.END, false);
            GOFavoriteManager.from(app).edit().addFavorite("The Northern Lights", 1, 2).commit();
            activity.showRightMenu();
            Shell.idle(1000);
            View drawer = activity.findViewById(R.id.right_drawer);

            // favourites page (show mode: favourite shows), tap opens the artist shown
            ListView favourites = drawer.findViewById(R.id.fav_list);
            assertTrue(Shell.texts(favourites), Shell.texts(favourites).contains("The Northern Lights"));
            favourites.performItemClick(favourites.getChildAt(0), 0, 0);
            Intent detail = shadowOf(app).getNextStartedActivity();
            assertEquals(GOOneFragmentActivity.class.getName(), detail.getComponent().getClassName());
            assertEquals(AlphabeticalTabFragment.class, detail.getSerializableExtra("com.allevan.android.goevent.activity.EXTRA_CLASS"));
            assertEquals(1, detail.getBundleExtra("com.allevan.android.goevent.activity.EXTRA_ARGS").getInt("com.allevan.android.goevent.extra.GOEVENT_ID"));

            // inbox: the notifications of the history, newest first; a message opens in its own page
            activity.setRightMenuActiveSegment(1);
            Shell.idle(500);
            ListView inbox = drawer.findViewById(android.R.id.list);
            String texts = Shell.texts(inbox);
            assertTrue(texts, texts.indexOf("Gates are open") < texts.indexOf("The Northern Lights are on soon"));
            inbox.performItemClick(inbox.getChildAt(0), 0, 0);
            Intent message = shadowOf(app).getNextStartedActivity();
            assertEquals(MessageDetailsFragment.class, message.getSerializableExtra("com.allevan.android.goevent.activity.EXTRA_CLASS"));
            assertEquals("Entry from noon.", message.getBundleExtra("com.allevan.android.goevent.activity.EXTRA_ARGS").getString("com.allevan.android.goevent.extra.EXTRA_BODY"));

            // a notification with only a link opens the link's target (internal://artist/1)
            inbox.performItemClick(inbox.getChildAt(1), 1, 0);
            Intent artist = shadowOf(app).getNextStartedActivity();
            assertEquals(AlphabeticalTabFragment.class, artist.getSerializableExtra("com.allevan.android.goevent.activity.EXTRA_CLASS"));

            drawer.findViewById(R.id.settings).performClick();
            assertEquals(SettingsActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
