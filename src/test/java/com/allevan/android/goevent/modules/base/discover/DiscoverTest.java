package com.allevan.android.goevent.modules.base.discover;

import static com.allevan.android.goevent.modules.ModuleScreens.await;
import static com.allevan.android.goevent.modules.ModuleScreens.open;
import static com.allevan.android.goevent.modules.ModuleScreens.texts;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.allevan.android.goevent.gcframework.GCOneFragmentActivity;
import com.allevan.android.goevent.modules.ModuleScreens;
import com.allevan.signalfestival.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.content.ContentServer;

/** The Discover grids (discover, venue_discover routes) show the discoverable items of the content. */
@RunWith(RobolectricTestRunner.class)
public class DiscoverTest {

    @Test
    public void discoverGridsShowOnlyTheDiscoverableItems() throws Exception {
        try (ContentServer content = AppHost.startContentServer()) {
            ModuleScreens.startApp();

            GCOneFragmentActivity discover = open("discover");
            await(() -> texts(discover).contains("Festival opening"));
            assertTrue(texts(discover).contains("Festival opening"));
            assertFalse(texts(discover).contains("Sound of the future"));

            GCOneFragmentActivity venues = open("venue_discover");
            await(() -> texts(venues).contains("Main Stage"));
            assertTrue(texts(venues).contains("Main Stage"));
            assertFalse(texts(venues).contains("Tent"));
        }
    }
}
