package app.ui.favorites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.databinding.DataBindingUtil;

import com.allevan.android.goevent.goframework.GOOneFragmentActivity;
import com.allevan.android.goevent.goframework.GoeventIntentFactory;
import com.allevan.android.goevent.goframework.manager.GOFavoriteManager;
import com.allevan.signalfestival.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import app.databinding2.DetailBinding;
import app.ui.Screens;
import standin.content.ContentServer;

/** The artist list (the "artists" route) and an artist's detail page, its star. */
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

            GOOneFragmentActivity page = Screens.open(GoeventIntentFactory.createIntent(Screens.app(), 2, 1));
            List<String> texts = Screens.texts(page);
            // with its show (at the Main Stage) and its link
            assertTrue(texts.toString(), texts.containsAll(Arrays.asList("The Northern Lights", "A band from Moscow.",
                    "Main Stage", "https://northern-lights.example/")));

            // Its star is shown, and makes the artist a favourite
            View star = ((DetailBinding) DataBindingUtil.getBinding(page.getFragment().getView())).icon;
            assertEquals(View.VISIBLE, star.getVisibility());
            star.performClick();
            assertTrue(GOFavoriteManager.from(Screens.app()).isFavorite(2, 1));
        }
    }
}
