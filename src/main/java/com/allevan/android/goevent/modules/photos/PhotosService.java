package com.allevan.android.goevent.modules.photos;

import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.allevan.android.goevent.gcframework.util.GCSyncService;
import com.allevan.android.goevent.goframework.binding.ApiUrls;
import com.allevan.android.goevent.goframework.manager.LocaleManager;

import java.io.InputStream;
import java.util.Locale;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads the pictures of an album and stores them through the content resolver.
 */
public class PhotosService extends GCSyncService {
    /**
     * TAG.
     */
    private static final String TAG = PhotosService.class.getSimpleName();

    /**
     * Constructor.
     */
    public PhotosService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(final Intent intent) {
        // Retrieve the result receiver.
        final ResultReceiver statusReceiver = intent.getParcelableExtra("com.allevan.android.goevent.util.GCSyncService.STATUS_RECEIVER");

        // Send a status update.
        if (statusReceiver != null) {
            // 48879 goes out before the request, 51966 after a successful parse, and 57005 with
            // ERROR_DESCRIPTION on failure.
            statusReceiver.send(48879, Bundle.EMPTY);
        }

        // Get target url.
        final String url = String.format(
                Locale.US,
                ApiUrls.albumPicturesListUrl,
                intent.getStringExtra("com.allevan.android.goevent.extra.ALBUM_GOEVENT_ID"),
                LocaleManager.Companion.getInstance(this).getCurrentIndex(),
                ""
        );

        // Build request.
        final Request request = new Request.Builder().url(url).build();

        // Every Throwable, including parse errors, ends up as a 57005 status carrying the error's
        // toString().
        try {
            // Execute request.
            final Response response = getHttpClient().newCall(request).execute();

            // Check the request succeeded.
            if (!response.isSuccessful()) {
                // Build the result data.
                final Bundle result = new Bundle();
                // The status code goes into the message, for example "Http error 500".
                result.putString("com.allevan.android.goevent.util.GCSyncService.ERROR_DESCRIPTION", "Http error " + response.code());

                // Send a status update.
                statusReceiver.send(57005, result);

                // Leave work now.
                return;
            }

            // Parse the stream.
            final ResponseBody responseBody = response.body();
            final InputStream responseStream = responseBody.byteStream();
            // The parser gets the int ALBUM_ID, which defaults to -1 when the extra is absent. The
            // URL above uses the string ALBUM_GOEVENT_ID extra instead.
            new PhotosXmlParser(intent.getIntExtra("com.allevan.android.goevent.extra.ALBUM_ID", -1)).parse(
                    responseStream,
                    getContentResolver()
            );

            // Close the response body.
            responseBody.close();

            // Send a status update.
            if (statusReceiver != null) {
                statusReceiver.send(51966, Bundle.EMPTY);
            }
        } catch (final Throwable t) {
            // Send a status update.
            if (statusReceiver != null) {
                final Bundle result = new Bundle();
                result.putString("com.allevan.android.goevent.util.GCSyncService.ERROR_DESCRIPTION", t.toString());
                statusReceiver.send(57005, result);
            }
        }
    }
}
