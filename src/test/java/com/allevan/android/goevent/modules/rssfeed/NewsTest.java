package com.allevan.android.goevent.modules.rssfeed;

import static com.allevan.android.goevent.modules.ModuleScreens.await;
import static com.allevan.android.goevent.modules.ModuleScreens.find;
import static com.allevan.android.goevent.modules.ModuleScreens.open;
import static com.allevan.android.goevent.modules.ModuleScreens.texts;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import com.allevan.android.goevent.gcframework.GCOneFragmentActivity;
import com.allevan.android.goevent.modules.ModuleScreens;
import com.allevan.signalfestival.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.content.ContentServer;

/** The news route lists the platform's news RSS; a tap opens the item's detail. */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {

    @Test
    public void newsAreListedAndATapShowsTheDetail() throws Exception {
        try (ContentServer content = AppHost.startContentServer()) {
            ModuleScreens.startApp();
            GCOneFragmentActivity news = open("news");
            await(() -> texts(news).contains("Gates open at 4 pm"));
            assertTrue(texts(news).toString(), texts(news).contains("Doors and shuttles"));

            shadowOf(find(news.getWindow().getDecorView(), ListView.class)).performItemClick(0);
            GCOneFragmentActivity detail = ModuleScreens.showNextStarted();
            assertTrue(detail.getFragment() instanceof FeedDetailFragment);
            assertTrue(ModuleScreens.webPage(detail).contains("The gates open at 4 pm on Friday."));
        }
    }
}
