package com.allevan.android.goevent.gcframework.util;

import android.app.IntentService;
import android.content.Context;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * Base of the sync services. A caller puts a {@link android.os.ResultReceiver} under
 * "com.allevan.android.goevent.util.GCSyncService.STATUS_RECEIVER"; the service sends it 48879 (loading),
 * 57005 (data or error, error text under ".ERROR_DESCRIPTION") and 51966 (refreshed).
 */
public abstract class GCSyncService extends IntentService {

	private static OkHttpClient sharedClient;

	protected final OkHttpClient httpclient;

	public GCSyncService(String name) {
		super(name);
		httpclient = getHttpClient((Context) null);
	}

	public OkHttpClient getHttpClient() {
		return httpclient;
	}

	public OkHttpClient httpClient() {
		return httpclient;
	}

	public static synchronized OkHttpClient getHttpClient(Context context) {
		if (sharedClient == null) {
			sharedClient = new OkHttpClient.Builder()
					.connectTimeout(20, TimeUnit.SECONDS)
					.readTimeout(30, TimeUnit.SECONDS)
					.build();
		}
		return sharedClient;
	}
}
