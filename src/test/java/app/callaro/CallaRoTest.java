package app.callaro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.allevan.android.goevent.root.mobile.MainMobileActivity;
import com.allevan.android.goevent.root.mobile.menubar.MenuBar;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.ui.Screens;
import standin.content.ContentServer;

/**
 * During the festival the menu bar's "what's on now" button opens the pop-up with the show playing now.
 * The app reads "now" from the JVM clock (new Date()), which Robolectric does not move: the festival of the test's
 * content is put around today instead, with a show playing now.
 */
@RunWith(RobolectricTestRunner.class)
public class CallaRoTest {

    @Test
    public void showPlayingNow() throws Exception {
        long now = System.currentTimeMillis();
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        SimpleDateFormat time = new SimpleDateFormat("HH:mm:ss", Locale.US);
        Date start = new Date(now - 30 * 60_000L), end = new Date(now + 30 * 60_000L);
        try (ContentServer content = Screens.startContentServer(c -> {
            JsonObject tables = c.getAsJsonObject("tables");
            for (com.google.gson.JsonElement row : tables.getAsJsonArray("AppConfiguration")) {
                JsonObject config = row.getAsJsonObject();
                String key = config.get("config_key").getAsString();
                if (key.equals("general_date_start")) config.addProperty("value", day.format(new Date(now - 86_400_000L)));
                if (key.equals("general_date_end")) config.addProperty("value", day.format(new Date(now + 86_400_000L)));
            }
            JsonObject show = new JsonObject();
            show.addProperty("_id", 99);
            show.addProperty("object_type", 2);
            show.addProperty("object_id", 2);
            show.addProperty("venue_id", 2);
            show.addProperty("ref_date", day.format(start));
            show.addProperty("date_start", day.format(start));
            show.addProperty("time_start", time.format(start));
            show.addProperty("date_end", day.format(end));
            show.addProperty("time_end", time.format(end));
            tables.getAsJsonArray("Shows").add(show);
        })) {
            MainMobileActivity main = Screens.startApp().get();
            Screens.settle();
            MenuBar menuBar = main.getMenuBar();
            assertEquals(View.VISIBLE, menuBar.getCallaRoButton().getVisibility());
            menuBar.getCallaRoButton().performClick();
            Screens.settle();
            List<String> texts = Screens.texts(main);
            assertTrue(texts.toString(), texts.contains("Vera Sol"));
        }
    }
}
