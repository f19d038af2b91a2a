package app.artist.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.allevan.android.goevent.goframework.GoeventIntentFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import app.ads.Ad;
import app.ui.Screens;
import standin.content.ContentServer;

/** J11 event detail, J12 event list, J22 the in-house ad in the list. */
@RunWith(RobolectricTestRunner.class)
public class EventScreensTest {

    @Test
    public void eventListAndDetail() throws Exception {
        // the sample's version (3) is below the image version the app stores at its first start (112): published
        // as 113, the image pack v113 with the ad's image is delivered too
        try (ContentServer content = Screens.startContentServer(c -> c.addProperty("version", 113))) {
            Screens.startApp();

            // J12: the "events" route lists the events by title, with the content's ad among them (J22)
            Activity list = Screens.openRoute("events");
            List<Object> rows = Screens.rows(list);
            assertEquals(Arrays.asList("Festival opening", "Sound of the future"), titles(rows));
            assertTrue(rows.toString(), rows.stream().anyMatch(r -> r instanceof Ad && ((Ad) r).getAdId() == 1));

            // J11: the detail page of event 1, opened as the app opens an object: its show (venue, price) and artists
            List<String> texts = Screens.texts(Screens.open(GoeventIntentFactory.createIntent(Screens.app(), 0, 1)));
            assertTrue(texts.toString(), texts.containsAll(Arrays.asList(
                    "Festival opening", "The first night.", "Main Stage", "1500", "The Northern Lights")));
        }
    }

    static List<Object> titles(List<Object> rows) {
        List<Object> titles = new java.util.ArrayList<>(rows);
        titles.removeIf(r -> !(r instanceof String));
        return titles;
    }
}
