package com.allevan.android.goevent.root;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import app.artists.DeepLinkRouter;
import app.schedule.filter.ScheduleFilterFragment;
import app.schedule.venueshows.VenueShowsFragment;

import com.allevan.android.goevent.goframework.binding.InternalLinkResolver;
import com.allevan.android.goevent.goframework.web.WebViewFragment;
import com.allevan.android.goevent.modules.editorial.EditorialListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** How routes ("main/segment") and internal:// links are read. */
@RunWith(RobolectricTestRunner.class)
public class RouteParsingTest {

    @Test
    public void routesAndLinksAreReadByTheirFirstSegment() {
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
    }
}
