package com.allevan.android.goevent.modules.editorial;

import static com.allevan.android.goevent.modules.ModuleScreens.app;
import static com.allevan.android.goevent.modules.ModuleScreens.await;
import static com.allevan.android.goevent.modules.ModuleScreens.find;
import static com.allevan.android.goevent.modules.ModuleScreens.open;
import static com.allevan.android.goevent.modules.ModuleScreens.show;
import static com.allevan.android.goevent.modules.ModuleScreens.texts;
import static com.allevan.android.goevent.modules.ModuleScreens.webPage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.allevan.android.goevent.gcframework.GCOneFragmentActivity;
import com.allevan.android.goevent.modules.ModuleScreens;
import com.allevan.android.goevent.modules.photos.AlbumsFragment;
import com.allevan.signalfestival.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.content.ContentServer;

/**
 * The web pages the router opens: an HTML page of the content (html/&lt;id&gt;), the info list, a social
 * wall (the configured page), the web form of the platform, and the photos/videos tabs.
 */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

    @Test
    public void routedWebPagesShowTheirContent() throws Exception {
        try (ContentServer content = AppHost.startContentServer()) {
            ModuleScreens.startApp();

            GCOneFragmentActivity html = open("html/100002");
            await(() -> webPage(html) != null);
            assertTrue(webPage(html).contains("<p>Welcome to Signal Festival</p>"));

            GCOneFragmentActivity infos = open("infos");
            assertTrue(texts(infos).contains("Welcome"));

            GCOneFragmentActivity twitter = open("twitter");
            assertEquals("https://twitter.example/signalfestival", webPage(twitter));

            GCOneFragmentActivity form = open("form");
            assertEquals("https://api1.events-platform.example/forms/signalfestival-2020/form-0/lang-1//", webPage(form));

            GCOneFragmentActivity medias = open("medias");
            assertTrue(medias.getFragment() instanceof AlbumsFragment);
            assertTrue(texts(medias).containsAll(java.util.Arrays.asList("PHOTOS", "VIDEOS")));
        }
    }

    @Test
    public void vipLoungeDropdownItemsCarryTheShowIds() throws Exception {
        try (ContentServer content = AppHost.startContentServer()) {
            ModuleScreens.startApp();

            GCOneFragmentActivity lounge = show(EditorialForm.DeezerVipLounge.formToPresent(app()));
            WebView web = find(lounge.getWindow().getDecorView(), WebView.class);
            shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());

            // the tagged shows are added in date order: the last is show 9 (Vera Sol, 2020-07-12 16:00)
            assertEquals("javascript:addItemInDeezerShowsDropdown(\"9\", \"Sun, 16:00, Vera Sol\");",
                    shadowOf(web).getLastLoadedUrl());
        }
    }
}
