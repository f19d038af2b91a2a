package app.venue.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.allevan.android.goevent.goframework.GoeventIntentFactory;
import com.allevan.signalfestival.AppHost;

import com.google.gson.JsonElement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import app.ui.Screens;
import standin.content.ContentServer;

/** Venue list, venue detail. */
@RunWith(RobolectricTestRunner.class)
public class VenueScreensTest {

    @Test
    public void venueListAndDetail() throws Exception {
        try (ContentServer content = AppHost.startContentServer()) {
            Screens.startApp();

            List<Object> rows = Screens.rows(Screens.openRoute("venues")).stream()
                    .filter(r -> r instanceof String).collect(Collectors.toList());
            assertEquals(Arrays.asList("Lecture Hall", "Main Stage", "Tent"), rows);

            List<String> texts = Screens.texts(Screens.open(GoeventIntentFactory.createIntent(Screens.app(), 4, 1)));
            assertTrue(texts.toString(), texts.containsAll(Arrays.asList(
                    "Main Stage", "The big stage by the river.", "Festival opening")));
        }
    }

    /** A venue's social account, given as the account's address without its scheme: tapping it opens the full address. */
    @Test
    public void venueSocialLinkOpensItsAddress() throws Exception {
        try (ContentServer content = Screens.startContentServer(c -> {
            for (JsonElement venue : c.getAsJsonObject("tables").getAsJsonArray("Venues")) {
                if (venue.getAsJsonObject().get("_id").getAsInt() == 1) venue.getAsJsonObject().addProperty("link1", "instagram.com/mainstage");
            }
        })) {
            Screens.startApp();
            Activity page = Screens.open(GoeventIntentFactory.createIntent(Screens.app(), 4, 1));
            List<String> texts = Screens.texts(page);
            assertTrue(texts.toString(), texts.contains("instagram.com/mainstage"));

            // the link's row, tapped
            ArrayList<View> link = new ArrayList<>();
            page.getWindow().getDecorView().findViewsWithText(link, "instagram.com/mainstage", View.FIND_VIEWS_WITH_TEXT);
            while (shadowOf(Screens.app()).getNextStartedActivity() != null) { }
            link.get(0).performClick();
            Intent opened = shadowOf(Screens.app()).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, opened.getAction());
            assertEquals("http://instagram.com/mainstage", String.valueOf(opened.getData()));
        }
    }
}
