/*
 * Shows quiz web content whose page text contains score placeholders. Once a page finishes
 * loading, the placeholders are replaced with the integer score and best score from the fragment
 * arguments.
 */
package com.allevan.android.goevent.modules.musicquiz;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.allevan.android.goevent.goframework.web.WebViewFragment;
import deezer.vip.WebContentFragment;

import java.util.Locale;

public class MusicQuizWebFragment extends WebContentFragment {

    @Override
    protected WebViewClient getWebContentViewClient() {
        return new ScoreWebViewClient();
    }

    protected class ScoreWebViewClient extends WebViewFragment.LocalContentWebClient {

        @Override
        public void onPageFinished(final WebView webView, final String url) {
            // The base handling runs before the injection. Each javascript: URL rewrites
            // body.innerHTML globally, so a score of 42 turns every __SCORE__ into 42. Locale.US
            // keeps %d output in ASCII digits.
            super.onPageFinished(webView, url);

            // Insert the score values into the web page
            webView.loadUrl(String.format(Locale.US,
                                          "javascript:(function() { " +
                                                  "document.body.innerHTML = document.body.innerHTML" +
                                                  ".replace(/%s/g, '%d'); })()",
                                          "__SCORE__",
                                          getArguments().getInt("com.allevan.android.goevent.fragment.ARGS_SCORE")));

            // This applies the same rewrite to __BEST_SCORE__. The earlier pattern cannot match
            // inside this token because only one underscore precedes SCORE in it. A missing
            // argument reads as 0 through Bundle.getInt.
            webView.loadUrl(String.format(Locale.US,
                                          "javascript:(function() { " +
                                                  "document.body.innerHTML = document.body.innerHTML" +
                                                  ".replace(/%s/g, '%d'); })()",
                                          "__BEST_SCORE__",
                                          getArguments().getInt("com.allevan.android.goevent.fragment.ARGS_BEST_SCORE")));
        }
    }

}
