package com.syrodex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.sun.net.httpserver.HttpServer;
import com.syrodex.sdk.ui.mediator.HTMLAdWebview;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import j.g.net.RequestClient.HttpMethod;
import j.g.net.UrlConnectionClient;
import standin.adserver.AdServer;

/** The ad SDK asks the ad server for an ad and shows it in its view. */
@RunWith(RobolectricTestRunner.class)
public class RFMAdViewTest {

    private static final String CREATIVE = "<html><body><a href=\"https://example.com/\">Festival ad</a></body></html>";

    private final String[] failure = new String[1];

    private RFMAdView adViewIn(Activity activity) {
        RFMAdView adView = new RFMAdView(activity);
        activity.setContentView(adView);
        adView.setRFMAdViewListener(new RFMAdView.RFMAdViewListener() {
            @Override
            public void onAdReceived(RFMAdView view) {
            }

            @Override
            public void onAdFailed(RFMAdView view, String reason) {
                failure[0] = reason;
            }
        });
        return adView;
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    @Test
    public void htmlAdFromTheServerIsShownInTheAdView() throws Exception {
        JSONObject ad = new JSONObject().put("creative", CREATIVE).put("type", "html").put("click", "https://example.com/");
        try (AdServer server = new AdServer(0, Collections.singletonMap("festival-app", ad))) {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            RFMAdView adView = adViewIn(activity);

            assertTrue(adView.requestRFMAd(server.url(), "festival-app"));
            await(() -> adView.getChildCount() == 1);

            assertTrue(adView.getChildAt(0) instanceof HTMLAdWebview);
            ShadowWebView.LoadDataWithBaseURL loaded = shadowOf((WebView) adView.getChildAt(0)).getLastLoadDataWithBaseURL();
            assertEquals(CREATIVE, loaded.data.trim());
            assertEquals(server.url(), loaded.baseUrl);
            assertNull(failure[0]);
        }
    }

    @Test
    public void noAdForTheAppIsReportedAndNothingShown() throws Exception {
        try (AdServer server = new AdServer(0, Collections.emptyMap())) {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            RFMAdView adView = adViewIn(activity);

            assertTrue(adView.requestRFMAd(server.url(), "festival-app"));
            await(() -> failure[0] != null);

            assertEquals("no ad", failure[0]);
            assertEquals(0, adView.getChildCount());
        }
    }

    @Test
    public void postRequestSendsItsBodyToTheServer() throws Exception {
        String[] received = new String[2];
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            received[0] = exchange.getRequestMethod();
            received[1] = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            byte[] reply = "ok".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/ad";
            String body = "{\"app\":\"festival-app\"}";

            String response = new UrlConnectionClient(null).request(url, HttpMethod.POST, null, body);

            assertEquals("ok", response.trim());
            assertEquals("POST", received[0]);
            assertEquals(body, received[1]);
        } finally {
            server.stop(0);
        }
    }
}
