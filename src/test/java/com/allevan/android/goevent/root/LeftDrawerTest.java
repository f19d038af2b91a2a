package com.allevan.android.goevent.root;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import app.schedule.venueshows.VenueShowsFragment;
import app.ui.favorites.FavoritesFragment;

import com.allevan.android.goevent.goframework.GOBlurModalActivity;
import com.allevan.android.goevent.root.mobile.MainMobileActivity;
import com.allevan.signalfestival.AppHost;
import com.allevan.signalfestival.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import standin.content.ContentServer;

/** The left drawer's feature buttons open their features. */
@RunWith(RobolectricTestRunner.class)
public class LeftDrawerTest {

    @Test
    public void featureButtonsOpenTheirFeatures() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        try (ContentServer content = AppHost.startContentServer()) {
            MainMobileActivity activity = Shell.startWithContent(app).get();
            activity.showLeftMenu();
            Shell.idle(200);
            View drawer = activity.findViewById(R.id.left_drawer);

            // the artist list, restricted to the tags of text 100001
            button(drawer, "artists/R:100001").performClick();
            Shell.idle(500);
            Fragment feature = activity.getSupportFragmentManager().findFragmentById(R.id.fragment);
            assertEquals(FavoritesFragment.class, feature.getClass());
            assertEquals("[1]", Arrays.toString(feature.getArguments().getIntArray("com.allevan.android.goevent.goframework.args.RESTRICTED_TAG_IDS")));

            button(drawer, "shows").performClick();
            Shell.idle(500);
            assertEquals(VenueShowsFragment.class, activity.getSupportFragmentManager().findFragmentById(R.id.fragment).getClass());

            // features that are other screens: the playlist in the audio player, the web link and the ticket shop in the browser
            button(drawer, "playlist").performClick();
            Intent player = shadowOf(app).getNextStartedActivity();
            assertEquals(GOBlurModalActivity.class.getName(), player.getComponent().getClassName());
            assertEquals("https://www.deezer.com/playlist/1001", player.getBundleExtra("com.allevan.android.goevent.activity.EXTRA_ARGS").getString("com.allevan.android.goevent.args.AUDIO_URL"));
            button(drawer, "url/100002").performClick();
            assertEquals("https://signalfestival.example/info", String.valueOf(shadowOf(app).getNextStartedActivity().getData()));
            button(drawer, "tickets").performClick();
            assertEquals("https://tickets.example/", String.valueOf(shadowOf(app).getNextStartedActivity().getData()));
        }
    }

    private static View button(View drawer, String link) {
        View button = drawer.findViewWithTag(link);
        assertNotNull("no button for " + link, button);
        return button;
    }
}
