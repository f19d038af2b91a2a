/* Stands in for the Deezer Android SDK (not served): keeps the Deezer access token in the app's preferences. */
package com.deezer.sdk.network.connect;

import android.content.Context;
import android.content.SharedPreferences;

public class SessionStore {
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("deezer-session", Context.MODE_PRIVATE);
    }

    public boolean save(DeezerConnect connect, Context context) {
        return prefs(context).edit().putString("access_token", connect.getAccessToken()).commit();
    }

    public boolean restore(DeezerConnect connect, Context context) {
        String token = prefs(context).getString("access_token", null);
        connect.setAccessToken(context, token);
        return token != null;
    }

    public void clear(Context context) {
        prefs(context).edit().clear().apply();
    }
}
