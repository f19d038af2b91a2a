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
import androidx.databinding.ViewDataBinding;
import androidx.drawerlayout.widget.DrawerLayout;

import app.databinding2.ContentListBinding;
import app.databinding2.DetailBinding;
import app.shared.ui.common.message.detail.MessageDetailsFragment;
import app.ui.favorites.AlphabeticalTabFragment;

import com.allevan.android.goevent.goframework.GOOneFragmentActivity;
import com.allevan.android.goevent.goframework.GoeventIntentFactory;
import com.allevan.android.goevent.goframework.binding.PreferenceKeys;
import com.allevan.android.goevent.goframework.codec.SecurePreferences;
import com.allevan.android.goevent.goframework.manager.GOFavoriteManager;
import com.allevan.android.goevent.modules.base.settings.SettingsActivity;
import com.allevan.android.goevent.root.mobile.MainMobileActivity;
import com.allevan.signalfestival.R;
import com.allevan.signalfestival.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import standin.content.ContentServer;

/**
 * The right drawer's favourites page lists my favourites and opens their detail; its inbox lists the
 * notifications of the server's history and opens their target; the settings button opens the settings.
 * The first favourite opens the right drawer (the favourite-added animation).
 */
@RunWith(RobolectricTestRunner.class)
public class RightDrawerTest {

    @Test
    public void favouritesInboxAndSettings() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the sample's reminders, 15 minutes before a show, so that the first favourite opens the drawer
        try (ContentServer content = AppHost.startContentServer()) {
            MainMobileActivity activity = Shell.startWithContent(app).get();
            // activities an earlier case left started still listen to the app-wide favourite manager (a new process would not)
            Field listeners = GOFavoriteManager.class.getDeclaredField("addedListeners");
            listeners.setAccessible(true);
            ((List<?>) listeners.get(GOFavoriteManager.from(app))).removeIf(listener -> listener != activity);
            DrawerLayout drawers = activity.findViewById(R.id.drawer_layout);
            // An event and an artist starred from their pages, as the app's favourite mode (events and artists) stores them;
            // The first star opens the right drawer of the app's screen
            star(GoeventIntentFactory.createIntent(app, 0, 8));
            slide(drawers);
            assertTrue(drawers.isDrawerOpen(Gravity.END));
            assertTrue(new SecurePreferences("goevent", app).getBoolean(PreferenceKeys.getFavoriteReminderAnimationPerformed(), false));
            drawers.closeDrawer(Gravity.END, false);
            star(GoeventIntentFactory.createIntent(app, 2, 1));
            assertTrue(GOFavoriteManager.from(app).isEventFavorite(8) && GOFavoriteManager.from(app).isArtistFavorite(1));
            activity.showRightMenu();
            Shell.idle(1000);
            View drawer = activity.findViewById(R.id.right_drawer);

            // favourites page: the shows of my favourite event and artist, by date; tap opens the artist shown
            ListView favourites = drawer.findViewById(R.id.fav_list);
            String starred = Shell.texts(favourites);
            assertTrue(starred, starred.indexOf("The Northern Lights") >= 0 && starred.indexOf("The Northern Lights") < starred.indexOf("Sound of the future"));
            int first = favourites.getHeaderViewsCount();
            favourites.performItemClick(favourites.getChildAt(first), first, favourites.getItemIdAtPosition(first));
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

    /**
     * The screen turned (the activity recreated) before the first favourite: the first star opens the right drawer of
     * the screen shown, not of the one the rotation destroyed.
     */
    @Test
    public void rotatedScreenOpensTheDrawerForTheFirstFavourite() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        try (ContentServer content = AppHost.startContentServer()) {
            ActivityController<MainMobileActivity> screen = Shell.startWithContent(app);
            screen.recreate();
            Shell.idle(1000);
            MainMobileActivity activity = screen.get();
            DrawerLayout drawers = activity.findViewById(R.id.drawer_layout);

            star(GoeventIntentFactory.createIntent(app, 2, 2));
            slide(drawers);
            assertTrue("the shown screen's right drawer is open", drawers.isDrawerOpen(Gravity.END));
        }
    }

    /** Runs the clock past the first favourite's delay, then frames, as drawing drives the drawer's slide. */
    private static void slide(DrawerLayout drawers) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawers.computeScroll();
        }
    }

    /** Opens an object's page as the app does (event: ContentListBinding, artist: DetailBinding) and taps its star. */
    private static void star(Intent page) throws Exception {
        GOOneFragmentActivity activity = Robolectric.buildActivity(GOOneFragmentActivity.class, page).setup().get();
        Shell.idle(500);
        ViewDataBinding binding = DataBindingUtil.getBinding(activity.getFragment().getView());
        (binding instanceof ContentListBinding ? ((ContentListBinding) binding).icon : ((DetailBinding) binding).icon).performClick();
        Shell.idle(200);
    }
}
