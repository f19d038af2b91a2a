package com.allevan.android.goevent.modules.videos;

import static com.allevan.android.goevent.modules.ModuleScreens.await;
import static com.allevan.android.goevent.modules.ModuleScreens.find;
import static com.allevan.android.goevent.modules.ModuleScreens.open;
import static com.allevan.android.goevent.modules.ModuleScreens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.allevan.android.goevent.gcframework.GCOneFragmentActivity;
import com.allevan.android.goevent.modules.ModuleScreens;
import com.allevan.signalfestival.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.content.ContentServer;

/** The videos route lists the videos of the platform's video list; a tap opens the video. */
@RunWith(RobolectricTestRunner.class)
public class VideosTest {

    @Test
    public void videosAreListedAndATapOpensTheVideo() throws Exception {
        try (ContentServer content = AppHost.startContentServer()) {
            ModuleScreens.startApp();
            GCOneFragmentActivity videos = open("videos");
            await(() -> texts(videos).contains("Aftermovie 2019"));
            assertTrue(texts(videos).contains("Aftermovie 2019"));

            ListView list = find(videos.getWindow().getDecorView(), ListView.class);
            shadowOf(list).performItemClick(0);
            Intent opened = shadowOf(ModuleScreens.app()).getNextStartedActivity();
            assertEquals("https://videos.example/aftermovie.mp4", String.valueOf(opened.getData()));
        }
    }
}
