package app.venue.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.allevan.android.goevent.goframework.GoeventIntentFactory;
import com.allevan.signalfestival.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
}
