package social.instagram;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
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

import java.net.URISyntaxException;

import app.artists.ArtistListMarker;

public class InstagramFragment extends WebViewFragment {

    private static final String TAG = ArtistListMarker.class.getSimpleName();

    private String webUrl;

    @Override
    protected WebViewClient getWebContentViewClient() {
        return new InstagramLinkClient();
    }

    @Override
    protected String getWebUrl() {
        if (webUrl == null) {
            // Looked up on first use; a null result is looked up again on the next call.
            webUrl = ConfigManager.getInstance(getActivity().getApplicationContext()).getValue("instagram_url");
        }
        return webUrl;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View layout = super.onCreateView(inflater, container, savedInstanceState);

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

    protected class InstagramLinkClient extends WebViewFragment.FallbackWebClient {

        protected InstagramLinkClient() {

        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // A link that mentions neither instagram.com nor statigr.am goes to the fallback
            // client.
            if (!url.contains("instagram.com") && !url.contains("statigr.am")) {
               return super.shouldOverrideUrlLoading(view, url);
            }

            if (url.startsWith("intent://")) {
                try {
                    final Context context = view.getContext();
                    new Intent();
                    final Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                    if (intent != null) {
                        // Adding BROWSABLE and clearing the component and selector means the
                        // intent only reaches activities that accept browsable links, not a target
                        // named inside the URI.
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setComponent(null);
                        intent.setSelector(null);
                        view.stopLoading();

                        final PackageManager packageManager = context.getPackageManager();
                        // The intent is started only when some activity resolves it; otherwise
                        // control drops to the final return false.
                        final ResolveInfo info = packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
                        if (info != null) {

                            context.startActivity(intent);
                            return true;
                        }
                    }
                } catch (URISyntaxException e) {
                    // a malformed intent URI is not opened
                }
            }

            // Returning false lets the web view load the URL itself, as happens for ordinary
            // Instagram pages and for intent URIs that fail to parse or resolve.
            return false;
        }
    }
}
