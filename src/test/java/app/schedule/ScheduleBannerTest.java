package app.schedule;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.ads.Ad;
import app.ui.Screens;
import standin.content.ContentServer;

/** No banner in the schedule when the ad leaves out enabled_on_show_list (the venue list still shows it). */
@RunWith(RobolectricTestRunner.class)
public class ScheduleBannerTest {

    @Test
    public void noBannerForAnAdOffTheShowList() throws Exception {
        try (ContentServer content = Screens.startContentServer(c -> {
            c.addProperty("version", 113);
            for (JsonElement row : c.getAsJsonObject("tables").getAsJsonArray("AppConfiguration")) {
                JsonObject config = row.getAsJsonObject();
                if (config.get("config_key").getAsString().equals("ad_config")) {
                    config.addProperty("value", config.get("value").getAsString().replace(",\"enabled_on_show_list\":true", ""));
                }
            }
        })) {
            Screens.startApp();
            assertTrue(Screens.rows(Screens.openRoute("venues")).stream().anyMatch(r -> r instanceof Ad));
            assertFalse(ScheduleScreensTest.showsBanner(Screens.openRoute("showsdaily")));
            assertFalse(ScheduleScreensTest.showsBanner(Screens.openRoute("showsfull")));
        }
    }
}
