package com.allevan.android.goevent.goframework.binding;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import app.artists.DeepLinkRouter.Destination;

import com.allevan.android.goevent.goframework.web.WebViewFragment;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class UrlUtils {

    /**
     * URLDecoder turns "+" into a space and throws IllegalArgumentException on a bad escape such
     * as "%zz". Both callers catch it and return null.
     */
    private static String normalizeUrl(String url) throws UnsupportedEncodingException {
        // No url, no intent.
        if(url == null || url.isEmpty()) return null;
        
        // Some urls are URL-encoded, decode them first
        url = URLDecoder.decode(url, "utf-8");
        
        // urls without a scheme default to http
        if (!url.matches("^.*://.*")) {
            url = "http://" + url;
        }

        return url;
    }
    
    /**
     * Generate a URL view intent for a given URL. "intent://" URLs are parsed
     * into the intent they describe. Returns null for an empty URL or one
     * that cannot be decoded.
     *
     * @param context
     * @param url
     * @return the intent for the URL, or null
     */
    public static Intent createIntentForUrl(Context context, String url) {

        // No url, no intent.
        if (url == null || url.isEmpty())
            return null;

        try {
            String normalizedUrl = normalizeUrl(url);

            Intent intent = url.startsWith("intent://") ?
                    ExternalIntents.Companion.parseIntentUri(context, url) :
                    new Intent(Intent.ACTION_VIEW, Uri.parse(normalizedUrl));

            return intent;
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
        }

        return null;
    }

    public static Destination createWebPage(Context context, String url, boolean firstLoadInWebView) {
        try {
            // A null or empty url leaves a null URL extra in the arguments instead of returning
            // null.
            url = normalizeUrl(url);

            Bundle args = new Bundle();
            args.putString("com.allevan.android.goevent.extra.URL", url);
            args.putBoolean("com.allevan.android.goevent.extra.ARGS_FIRST_LOAD_IN_WEBVIEW", firstLoadInWebView);

            return new Destination(WebViewFragment.class, args);
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
        }

        return null;
    }

}
