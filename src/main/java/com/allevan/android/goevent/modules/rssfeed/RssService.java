/*
 * Fetches one feed and stores it, reporting progress through an optional ResultReceiver.
 * onHandleIntent sends 48879 first, gets the handler from the FEED_TYPE extra, downloads the
 * handler's URL with the inherited OkHttp client, and lets the handler parse the body into the
 * content provider. Success sends 51966 with the handler's count under BUNDLE_EXTRA_NB_NEW_ITEMS,
 * the key FeedFragment's onCreateLoader reads. An HTTP error status or any Throwable sends 57005
 * with an ERROR_DESCRIPTION text.
 */
package com.allevan.android.goevent.modules.rssfeed;

import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.allevan.android.goevent.gcframework.util.GCSyncService;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class RssService extends GCSyncService {

    private static final String TAG = RssService.class.getSimpleName();

    public RssService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        final ResultReceiver receiver = intent.getParcelableExtra("com.allevan.android.goevent.util.GCSyncService.STATUS_RECEIVER");
        if (receiver != null) {
            receiver.send(48879, Bundle.EMPTY);
        }

        // The extra must hold a FeedType, as FeedFragment's sync intent supplies.
        FeedType feedType = (FeedType) intent.getSerializableExtra("com.allevan.android.goevent.extra.FEED_TYPE");

        final FeedHandler feedHandler = feedType.getHandler(getApplicationContext());
        String url = feedHandler.getFeedUrl();
        Request request = new Request.Builder()
                .url(url)
                .build();


        Response response;
        try {
            response = getHttpClient().newCall(request).execute();

            if (!response.isSuccessful()) {
                Bundle bundle = new Bundle();
                // Example: a 404 reply is reported as "Http error 404".
                bundle.putString("com.allevan.android.goevent.util.GCSyncService.ERROR_DESCRIPTION", "Http error " + response.code());
                receiver.send(57005, bundle);
                return;
            }

            ResponseBody body = response.body();

            int nbNewItems = feedHandler.parse(body.byteStream(), getContentResolver());
            // Closed once parse has read the stream.
            body.close();

            if (receiver != null) {
                Bundle bundle = new Bundle();
                bundle.putInt("com.allevan.android.goevent.extra.BUNDLE_EXTRA_NB_NEW_ITEMS", nbNewItems);
                receiver.send(51966, bundle);
            }

        } catch (Throwable t) {
            if (receiver != null) {
                Bundle bundle = new Bundle();
                bundle.putString("com.allevan.android.goevent.util.GCSyncService.ERROR_DESCRIPTION", t.toString());
                receiver.send(57005, bundle);
            }
        }

    }
}
