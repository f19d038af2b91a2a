package app.ui.favorites;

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

/** J13: the artist list (the "artists" route) and an artist's detail page. */
@RunWith(RobolectricTestRunner.class)
public class ArtistScreensTest {

    @Test
    public void artistListAndDetail() throws Exception {
        try (ContentServer content = AppHost.startContentServer()) {
            Screens.startApp();

            // by title, "The" left out of the order
            List<Object> rows = Screens.rows(Screens.openRoute("artists")).stream()
                    .filter(r -> r instanceof String).collect(Collectors.toList());
            assertEquals(Arrays.asList("Kite Orchestra", "The Northern Lights", "Vera Sol"), rows);

            List<String> texts = Screens.texts(Screens.open(GoeventIntentFactory.createIntent(Screens.app(), 2, 1)));
            // with its show (at the Main Stage) and its link
            assertTrue(texts.toString(), texts.containsAll(Arrays.asList("The Northern Lights", "A band from Moscow.",
                    "Main Stage", "https://northern-lights.example/")));
        }
    }
}
