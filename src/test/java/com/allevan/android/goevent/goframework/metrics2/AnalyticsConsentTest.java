package com.allevan.android.goevent.goframework.metrics2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.allevan.android.goevent.goframework.evidon.ConsentProvider;
import com.allevan.android.goevent.goframework.evidon.GOCrashTracker;
import com.allevan.android.goevent.goframework.evidon.Vendor;
import com.allevan.android.goevent.goframework.manager.GOAnalyticsManager;
import com.allevan.android.goevent.goframework.manager.GOFavoriteManager;
import com.allevan.android.goevent.goframework.manager.LocaleManager;
import com.allevan.android.goevent.modules.ModuleScreens;
import com.allevan.android.goevent.root.Shell;
import com.allevan.android.goevent.root.mobile.MainMobileActivity;
import com.allevan.signalfestival.AppHost;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.ui.Screens;
import kotlinx.coroutines.GlobalScope;
import standin.content.ContentServer;
import standin.segment.SegmentApiServer;

/**
 * Analytics and crash reporting gated by consent: while no choice was saved every vendor counts as accepted, and
 * the app's events reach Firebase Analytics, Quantcast (with the main screen's start) and Segment (config
 * segmentio_enabled, with the user's language as a trait), each once however often the main screen started; once the
 * user keeps those vendors and Crashlytics out, the events reach none of them and a new crash tracker reports nothing.
 * At the app's end (onTerminate) Quantcast is told the main screen's session stops.
 */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsConsentTest {

    private static final String SEGMENT_WRITE_KEY = "YOUR_SEGMENT_WRITE_KEY";

    private final Application app = RuntimeEnvironment.getApplication();

    private static List<String> logged(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    private static int loggedEvents(String name) {
        int count = 0;
        for (String message : logged("FA")) {
            if (message.contains(",name=" + name + ",")) count++;
        }
        return count;
    }

    private static boolean loggedEvent(String name) {
        return loggedEvents(name) > 0;
    }

    @Test
    public void analyticsAndCrashReportsFollowTheConsent() throws Exception {
        try (ContentServer content = Screens.startContentServer(AnalyticsConsentTest::withSegment);
             SegmentApiServer segment = new SegmentApiServer().start(443)) {
            // the first start installs the content, the next one shows it: two starts of the main screen
            Shell.startWithContent(app);
            // the app set up crash reporting at start; Quantcast measures the main screen's start
            assertTrue(logged("FirebaseCrashlytics").toString().contains("User id: "));
            assertTrue(logged("QuantcastClient").toString(), logged("QuantcastClient").stream().anyMatch(
                    m -> m.startsWith("Activity start: " + MainMobileActivity.class.getName())));

            GOFavoriteManager.from(app).edit().addFavorite("Vera Sol", 2, 2).commit();
            assertEquals(1, loggedEvents("user_favorites_add"));
            assertTrue(logged("QuantcastClient").toString(), logged("QuantcastClient").toString().contains("Event: user_favorites_add"));
            // the language the user has goes to Segment as a trait; the app hands its queued events on (content update)
            LocaleManager.getInstance(app).setLanguage(LocaleManager.getInstance(app).getCurrentIndex());
            // (Segment queues on a thread of its own: the hand-on is repeated until the trait has reached the queue)
            ModuleScreens.await(() -> {
                GOAnalyticsManager.Companion.from(app).resetProvider(MetricsProvider.ProviderType.SEGMENT);
                return segment.events(SEGMENT_WRITE_KEY).stream().anyMatch(e -> "identify".equals(string(e, "type")));
            });
            List<JsonObject> sent = segment.events(SEGMENT_WRITE_KEY);
            assertTrue(sent.toString(), sent.stream().anyMatch(e -> "user_favorites_add".equals(string(e, "event"))
                    && "Vera Sol".equals(e.getAsJsonObject("properties").get("item_name").getAsString())));
            assertTrue(sent.toString(), sent.stream().anyMatch(e -> "identify".equals(string(e, "type"))
                    && "eng".equals(e.getAsJsonObject("traits").get("user_language").getAsString())));

            ConsentProvider.Factory.from(app).saveActiveVendors(Arrays.asList(Vendor.GMAPS, Vendor.SPOTIFY), GlobalScope.INSTANCE);
            ShadowLog.clear();
            GOFavoriteManager.from(app).edit().addFavorite("Kite Orchestra", 2, 8).commit();
            assertFalse(loggedEvent("user_favorites_add"));
            assertTrue(GOFavoriteManager.from(app).isArtistFavorite(8));
            assertFalse(logged("QuantcastClient").toString(), logged("QuantcastClient").toString().contains("user_favorites_add"));
            LocaleManager.getInstance(app).setLanguage(LocaleManager.getInstance(app).getCurrentIndex());
            GOAnalyticsManager.Companion.from(app).resetProvider(MetricsProvider.ProviderType.SEGMENT);
            Shell.idle(3000);
            // neither reaches Segment (an event tracked before the withdrawal, as the home banner's view, may still come)
            assertTrue(segment.events(SEGMENT_WRITE_KEY).stream().noneMatch(e -> "user_favorites_add".equals(string(e, "event"))
                    && "Kite Orchestra".equals(e.getAsJsonObject("properties").get("item_name").getAsString())));
            assertEquals(1, segment.events(SEGMENT_WRITE_KEY).stream().filter(e -> "identify".equals(string(e, "type"))).count());

            GOCrashTracker tracker = new GOCrashTracker(app);
            tracker.setUpCrashlytics();
            tracker.recordError(new IllegalStateException("after consent"));
            assertEquals(0, logged("FirebaseCrashlytics").size());
            GOCrashTracker.Factory.from(app).recordError(new IllegalStateException("before consent"));
            assertEquals(1, logged("FirebaseCrashlytics").size());
        }
    }

    @Test
    public void theAppsEndStopsTheQuantcastSessionOfTheMainScreen() throws Exception {
        ConsentProvider.Factory.from(app).saveActiveVendors(Collections.singletonList(Vendor.QUANTCAST), GlobalScope.INSTANCE);
        try (ContentServer content = AppHost.startContentServer()) {
            Shell.startWithContent(app);
            String start = logged("QuantcastClient").stream()
                    .filter(m -> m.startsWith("Activity start: " + MainMobileActivity.class.getName())).reduce((a, b) -> b).get();
            String session = start.substring(start.lastIndexOf(", session ") + 2);

            ShadowLog.clear();
            app.onTerminate();

            assertTrue(logged("QuantcastClient").toString(), logged("QuantcastClient").contains("Activity stop, " + session));
        }
    }

    /** The sample content with Segment turned on (config segmentio_enabled). */
    private static void withSegment(JsonObject content) {
        JsonObject config = new JsonObject();
        config.addProperty("config_key", "segmentio_enabled");
        config.addProperty("value", "true");
        content.getAsJsonObject("tables").getAsJsonArray("AppConfiguration").add(config);
    }

    private static String string(JsonObject object, String key) {
        return object.has(key) ? object.get(key).getAsString() : null;
    }
}
