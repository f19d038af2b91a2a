package com.allevan.android.goevent.root;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.artists.DeepLinkRouter;
import app.schedule.filter.ScheduleFilterFragment;
import app.schedule.venueshows.VenueShowsFragment;

import com.allevan.android.goevent.goframework.binding.InternalLinkResolver;
import com.allevan.android.goevent.root.mobile.MainMobileActivity;
import com.allevan.signalfestival.AppHost;
import com.allevan.signalfestival.R;
import com.allevan.android.goevent.goframework.web.WebViewFragment;
import com.allevan.android.goevent.modules.editorial.EditorialListFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import standin.content.ContentServer;

/** How routes ("main/segment") and internal:// links are read, and that each opens its screen. */
@RunWith(RobolectricTestRunner.class)
public class RouteParsingTest {

    @Test
    public void routesAndLinksAreReadByTheirFirstSegmentAndOpenTheirScreens() throws Exception {
        Application app = RuntimeEnvironment.getApplication();

        DeepLinkRouter.Destination html = DeepLinkRouter.resolveDestination(app, "html/4711");
        assertEquals(WebViewFragment.class, html.fragmentClass);
        assertEquals(4711, html.arguments.getInt("com.allevan.android.goevent.extra.ID"));
        assertEquals(7, DeepLinkRouter.resolveDestination(app, "htmllist/7").arguments.getInt("com.allevan.android.goevent.extra.LIST_ID"));
        DeepLinkRouter.Destination infos = DeepLinkRouter.resolveDestination(app, "infos");
        assertEquals(EditorialListFragment.class, infos.fragmentClass);
        assertEquals(1, infos.arguments.getInt("com.allevan.android.goevent.extra.LIST_ID"));

        DeepLinkRouter.Destination timeline = DeepLinkRouter.resolveDestination(app, "timeline");
        assertEquals(VenueShowsFragment.class, timeline.fragmentClass);
        assertTrue(timeline.arguments.getBoolean("com.allevan.android.goevent.goframework.args.SHOW_TIMELINE"));
        assertFalse(DeepLinkRouter.resolveDestination(app, "showsdaily").arguments.getBoolean("com.allevan.android.goevent.goframework.args.SHOW_TIMELINE"));
        assertEquals(ScheduleFilterFragment.class, DeepLinkRouter.resolveDestination(app, "SHOWSFULL").fragmentClass);

        // unknown routes and the excluded ones
        assertNull(DeepLinkRouter.resolveDestination(app, "nosuchfeature"));
        assertNull(DeepLinkRouter.resolveIntent(app, "nosuchfeature"));
        assertFalse(DeepLinkRouter.isRoutable(app, "wayfinding/3"));
        assertTrue(DeepLinkRouter.isRoutable(app, "shows/F:1"));

        // internal links: features of the left menu's list, or any route the router knows
        assertTrue(InternalLinkResolver.hasLinkTarget(app, "internal://feature/shows/F:1"));
        assertTrue(InternalLinkResolver.hasLinkTarget(app, "internal://feature/url/100002"));
        assertFalse(InternalLinkResolver.hasLinkTarget(app, "internal://feature/url/5"));
        assertTrue(InternalLinkResolver.hasLinkTarget(app, "internal://timeline/x"));
        assertFalse(InternalLinkResolver.hasLinkTarget(app, "internal://nosuchfeature/x"));
        assertFalse(InternalLinkResolver.hasLinkTarget(app, "https://example.org/"));
        assertEquals("market://details?id=com.example", InternalLinkResolver.resolveIntent(app, "internal://market/details?id=com.example").getData().toString());

        // every route (but the maps, music quiz and PT ones) opens its screen with the sample content; in this test, as
        // the app's managers are made once per process
        try (ContentServer content = AppHost.startContentServer()) {
            MainMobileActivity activity = Shell.startWithContent(app).get();
            List<String> failed = new ArrayList<>();
            for (String route : new String[]{"discover", "venue_discover", "discovers", "shows", "showsdaily", "showsfull",
                    "timeline", "venues", "events", "artists", "rss", "news", "html/100002", "htmllist/1", "infos", "videos",
                    "albums", "twitter", "facebook", "instagram", "qrcode", "form", "musicrecommender", "photoframe",
                    "network", "medias", "deezerviplounge", "journey", "ordering", "showclix_tickets"}) {
                Class<?> expected;
                try {
                    expected = DeepLinkRouter.resolveDestination(app, route).fragmentClass;
                } catch (Throwable e) {
                    failed.add(route + ": " + e);
                    continue;
                }
                try {
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the user looks at a screen a while
                    activity.onLeftMenuFeatureSelected(route, 0);
                    Shell.idle(300);
                    Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.fragment);
                    if (shown == null || shown.getClass() != expected || shown.getView() == null || !shown.isResumed()) {
                        failed.add(route + ": shows " + shown);
                    }
                } catch (Throwable e) {
                    failed.add(route + ": " + e);
                }
            }
            for (String route : new String[]{"playlist", "radio", "url/100002", "tickets"}) {
                activity.onLeftMenuFeatureSelected(route, 0);
                Intent started = shadowOf(app).getNextStartedActivity();
                if (started == null) failed.add(route + ": nothing started");
            }
            // internal:// links open their screen (the text it shows), or hand an intent to another app
            String[][] links = {{"internal://artist/1", "A band from Moscow."}, {"internal://event/1", "The first night."},
                    {"internal://venue/1", "The big stage by the river."}, {"internal://venue/2", "Kite Orchestra"},
                    {"internal://feature/shows", "Festival opening"}, {"internal://feature/infos", "Welcome"},
                    {"internal://html/100002", null}, {"internal://feature/playlist", null}, {"internal://market/details?id=x", null},
                    {"internal://rateapp/x", null}, {"internal://shareapp/x", null}, {"internal://teaser/x", null}};
            for (String[] link : links) {
                try {
                    Intent intent = InternalLinkResolver.resolveIntent(activity, link[0]);
                    if (intent == null) intent = shadowOf(app).getNextStartedActivity(); // shareapp starts its chooser
                    if (!InternalLinkResolver.hasLinkTarget(app, link[0]) || intent == null) {
                        failed.add(link[0] + ": no target");
                    } else if (intent.getComponent() != null) {
                        Activity opened = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                                .asSubclass(Activity.class), intent).setup().get();
                        Shell.idle(300);
                        Fragment shown = ((FragmentActivity) opened).getSupportFragmentManager().getFragments().get(0);
                        if (shown.getView() == null || link[1] != null && !Shell.texts(shown.getView()).contains(link[1])) {
                            failed.add(link[0] + ": shows " + Shell.texts(opened.getWindow().getDecorView()));
                        }
                    }
                } catch (Throwable e) {
                    failed.add(link[0] + ": " + e);
                }
            }
            assertEquals(Collections.emptyList(), failed);
        }
    }
}
