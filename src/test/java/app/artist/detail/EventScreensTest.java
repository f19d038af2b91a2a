package app.artist.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.allevan.android.goevent.goframework.GOOneFragmentActivity;
import com.allevan.android.goevent.goframework.GoeventIntentFactory;
import com.allevan.android.goevent.goframework.binding.PreferenceKeys;
import com.allevan.android.goevent.goframework.codec.SecurePreferences;
import com.allevan.android.goevent.modules.base.discover.holders.BannerAdViewHolder;
import com.allevan.android.goevent.root.mobile.MainMobileActivity;
import com.allevan.signalfestival.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import app.ads.Ad;
import app.ui.Screens;
import standin.content.ContentServer;

/** Event detail (share), event list, the in-house ads: list banner, Discover banner, interstitial at launch. */
@RunWith(RobolectricTestRunner.class)
public class EventScreensTest {

    @Test
    public void eventListAndDetail() throws Exception {
        // the sample's version (3) is below the image version the app stores at its first start (112): published
        // as 113, the image pack v113 with the ad's image is delivered too
        try (ContentServer content = Screens.startContentServer(c -> {
            c.addProperty("version", 113);
            withLaunchInterstitial(c);
        })) {
            Screens.startApp();

            // The "events" route lists the events by title, with the content's ad among them
            Activity list = Screens.openRoute("events");
            List<Object> rows = Screens.rows(list);
            assertEquals(Arrays.asList("Festival opening", "Sound of the future"), titles(rows));
            assertTrue(rows.toString(), rows.stream().anyMatch(r -> r instanceof Ad && ((Ad) r).getAdId() == 1));

            // The detail page of event 1, opened as the app opens an object: its show (venue, price) and artists
            GOOneFragmentActivity event = Screens.open(GoeventIntentFactory.createIntent(Screens.app(), 0, 1));
            List<String> texts = Screens.texts(event);
            assertTrue(texts.toString(), texts.containsAll(Arrays.asList(
                    "Festival opening", "The first night.", "Main Stage", "1500", "The Northern Lights")));

            // Share offers the apps that share a text; the one picked gets the event's title and the app's link
            ResolveInfo mail = new ResolveInfo();
            mail.activityInfo = new ActivityInfo();
            mail.activityInfo.packageName = "com.mail.example";
            mail.activityInfo.name = "com.mail.example.Compose";
            shadowOf(Screens.app().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), mail);
            ViewGroup page = (ViewGroup) ((ViewGroup) event.getFragment().getView()).getChildAt(0);
            page.getChildAt(page.getChildCount() - 1).performClick(); // the share button (text 114), last on the page
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
            Intent shared = shadowOf(event).getNextStartedActivity();
            assertEquals("com.mail.example.Compose", shared.getComponent().getClassName());
            assertEquals("Festival opening https://share.example/app/sampleevent-2020", shared.getStringExtra(Intent.EXTRA_TEXT));

            // The in-house banner in the Discover grid
            RecyclerView grid = Screens.find(Screens.openRoute("discover").getWindow().getDecorView(), RecyclerView.class);
            Screens.texts((Activity) grid.getContext());
            boolean banner = false;
            for (int i = 0; i < grid.getChildCount(); i++) {
                RecyclerView.ViewHolder holder = grid.getChildViewHolder(grid.getChildAt(i));
                banner |= holder instanceof BannerAdViewHolder && ((BannerAdViewHolder) holder).getBannerImage().getDrawable() != null;
            }
            assertTrue(banner);

            // The next launch (onboarding done) shows the content's interstitial, gone after its display time
            new SecurePreferences("goevent", Screens.app()).edit().putBoolean(PreferenceKeys.getOnboardingIsFinished(), true).apply();
            MainMobileActivity launch = Robolectric.buildActivity(MainMobileActivity.class).setup().get();
            Screens.settle();
            View interstitial = launch.getInterstitialAdView();
            assertEquals(View.VISIBLE, interstitial.getVisibility());
            assertNotNull(((ImageView) interstitial.findViewById(R.id.ad_img)).getDrawable());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
            assertEquals(View.GONE, interstitial.getVisibility());
        }
    }

    /** An interstitial ad (id 2, shown 5 s) with its image in the image pack. */
    private static void withLaunchInterstitial(JsonObject content) {
        content.getAsJsonObject("images").getAsJsonArray("113").add("Images/ad_2_2_2_eng.png");
        for (JsonElement row : content.getAsJsonObject("tables").getAsJsonArray("AppConfiguration")) {
            JsonObject config = row.getAsJsonObject();
            if (config.get("config_key").getAsString().equals("ad_config")) {
                JsonArray ads = JsonParser.parseString(config.get("value").getAsString()).getAsJsonArray();
                ads.add(JsonParser.parseString("{\"id\":2,\"link\":\"https://sponsor.example/launch\",\"weight\":1,"
                        + "\"image_suffix\":\"2\",\"ad_type\":\"2\",\"state\":\"1\"}"));
                config.addProperty("value", ads.toString());
            }
        }
        JsonObject displayTime = new JsonObject();
        displayTime.addProperty("config_key", "ad_display_time");
        displayTime.addProperty("value", "5");
        content.getAsJsonObject("tables").getAsJsonArray("AppConfiguration").add(displayTime);
    }

    static List<Object> titles(List<Object> rows) {
        List<Object> titles = new java.util.ArrayList<>(rows);
        titles.removeIf(r -> !(r instanceof String));
        return titles;
    }
}
