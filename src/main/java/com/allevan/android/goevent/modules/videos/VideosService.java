/*
 * Fetches the video list XML for the current locale index in the background. The response stream
 * goes to VideoXmlParser, which writes rows through the ContentResolver. Progress goes to an
 * optional ResultReceiver taken from the intent. One code is sent before the request and another
 * after a successful parse. A third code, with an error description bundle, follows an HTTP
 * failure or any thrown error.
 */
package com.allevan.android.goevent.modules.videos;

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

public class VideosService extends GCSyncService {

	private final static String tag = VideosService.class.getSimpleName();

	public VideosService() {
		super(tag);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		final ResultReceiver receiver = intent.getParcelableExtra("com.allevan.android.goevent.util.GCSyncService.STATUS_RECEIVER");

		if (receiver != null) {
			receiver.send(48879, Bundle.EMPTY);
		}

		// build service URL
		final int localeID = LocaleManager.Companion.getInstance(this).getCurrentIndex();
		// The locale index and an empty string fill the URL template's placeholders. Locale.US
		// keeps the number formatting independent of the device locale.
		final String url = String.format(Locale.US, ApiUrls.videoListUrl, localeID, "");

		// launch request and parsing process
		final Request request = new Request.Builder().url(url).build();
		try {
			final Response response = getHttpClient().newCall(request).execute();

			if (!response.isSuccessful()) {
				final Bundle data = new Bundle();
				// The description carries the status code, for example "Http error 404" for a 404
				// response.
				data.putString("com.allevan.android.goevent.util.GCSyncService.ERROR_DESCRIPTION", "Http error " + response.code());

				// send error status
				receiver.send(57005, data);

				return;
			}

			final ResponseBody body = response.body();
			InputStream in = body.byteStream();

			// parses data and and save content to content_provider
			final VideoXmlParser parser = new VideoXmlParser();
			parser.parse(in, getContentResolver());
			// The body is closed only after parsing returns.
			body.close();

			if (receiver != null) {
				receiver.send(51966, Bundle.EMPTY);
			}
		} catch (Throwable e) {
			if (receiver != null) {
				final Bundle data = new Bundle();
				data.putString("com.allevan.android.goevent.util.GCSyncService.ERROR_DESCRIPTION", e.toString());

				receiver.send(57005, data);
			}
		}
	}

}
