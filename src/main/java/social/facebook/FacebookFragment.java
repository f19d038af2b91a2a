/*
 * Shows a configured Facebook page in the framework's web view fragment and keeps Facebook links
 * inside the view. getWebUrl reads the facebook_url config value once and caches it. onCreateView
 * lets the base class build the layout, retains the fragment, fills the stateful view's loading
 * and error texts from TextManager, and paints the web view with the theme's white.
 * FacebookLinkClient decides for each link whether the web view loads it.
 */
package social.facebook;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.allevan.android.goevent.gcframework.widget.StatefulView;
import com.allevan.android.goevent.goframework.manager.ConfigManager;
import com.allevan.android.goevent.goframework.manager.TextManager;
import com.allevan.android.goevent.goframework.manager.ThemeManager;
import com.allevan.android.goevent.goframework.web.WebViewFragment;
import com.allevan.signalfestival.R;

public class FacebookFragment extends WebViewFragment {

    private String webUrl;

    @Override
    protected WebViewClient getWebContentViewClient() {
        return new FacebookLinkClient();
    }

    @Override
    protected String getWebUrl() {
        // Lazy cache: if the config lookup returns null, it is repeated on the next call.
        if (webUrl == null) {
            webUrl = ConfigManager.getInstance(getActivity().getApplicationContext()).getValue("facebook_url");
        }
        return webUrl;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View layout = super.onCreateView(inflater, container, savedInstanceState);

        // The retained instance keeps webUrl across configuration changes such as rotation.
        setRetainInstance(true);

        final TextManager textManager = TextManager.getInstance(getActivity().getApplicationContext());
        final StatefulView statefulView = layout.findViewById(R.id.stateful_view);
        statefulView.setLoadingText(textManager.getText(110));
        statefulView.setErrorTitle(textManager.getText(112));
        statefulView.setErrorSubtitle(textManager.getText(50702));
        statefulView.setErrorImageResource("design_general_empty");

        final WebView webView = layout.findViewById(R.id.web_view);
        webView.setBackgroundColor(ThemeManager.getInstance(getContext()).getColorValue("white"));

        return layout;
    }

    protected class FacebookLinkClient extends WebViewFragment.FallbackWebClient {

        protected FacebookLinkClient() {

        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // This is a substring test, so a URL that merely has facebook.com in its query also
            // stays here; matching URLs return false and the web view loads them itself.
            if (!url.contains("facebook.com")) {
               return super.shouldOverrideUrlLoading(view, url);
            }
           return false;
        }
    }
}
