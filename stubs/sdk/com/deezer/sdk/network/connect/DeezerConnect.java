/*
 * Stands in for the Deezer Android SDK (not served): the Deezer session (a sign-in service) and the calls to the
 * Deezer API (https://api.deezer.com/<path>). Log-in is a plain stand-in: there is no log-in dialog, authorize()
 * answers "cancelled", and the session is valid only once an access token was set (setAccessToken).
 */
package com.deezer.sdk.network.connect;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.deezer.sdk.network.connect.event.DialogListener;
import com.deezer.sdk.network.request.DeezerRequest;
import com.deezer.sdk.network.request.event.DeezerError;
import com.deezer.sdk.network.request.event.RequestListener;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DeezerConnect {
    private final String appId;
    private String accessToken;

    public DeezerConnect(Context context, String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(Context context, String accessToken) {
        this.accessToken = accessToken;
    }

    public boolean isSessionValid() {
        return accessToken != null;
    }

    public void authorize(Activity activity, String[] permissions, DialogListener listener) {
        listener.onCancel();
    }

    public void logout(Context context) {
        accessToken = null;
    }

    public String requestSync(DeezerRequest request) throws DeezerError, IOException {
        Uri.Builder uri = Uri.parse("https://api.deezer.com/" + request.getPath()).buildUpon();
        Bundle params = request.getParams();
        for (String key : params.keySet()) {
            uri.appendQueryParameter(key, String.valueOf(params.get(key)));
        }
        if (accessToken != null) {
            uri.appendQueryParameter("access_token", accessToken);
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(uri.build().toString()).openConnection();
        try {
            connection.setRequestMethod(request.getMethod());
            int code = connection.getResponseCode();
            InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; in != null && (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            String response = out.toString("UTF-8");
            if (code >= 400) {
                throw new DeezerError("HTTP " + code + ": " + response);
            }
            if (response.startsWith("{")) {
                JSONObject error = new JSONObject(response).optJSONObject("error");
                if (error != null) {
                    throw new DeezerError(error.optString("message"));
                }
            }
            return response;
        } catch (org.json.JSONException e) {
            throw new DeezerError(e.getMessage());
        } finally {
            connection.disconnect();
        }
    }

    public void requestAsync(final DeezerRequest request, final RequestListener listener) {
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final String response = requestSync(request);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onComplete(response, null);
                        }
                    });
                } catch (final Exception e) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onException(e, null);
                        }
                    });
                }
            }
        }).start();
    }
}
