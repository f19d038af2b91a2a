/*
 * Shows the configured Twitter URL in the framework's web view fragment. getWebUrl reads
 * twitter_url from config once and caches it. The web client comes from the base fragment.
 * onCreateView only styles the base layout with a white web view background and an empty-state
 * error image.
 */
package social.twitter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.allevan.android.goevent.gcframework.widget.StatefulView;
import com.allevan.android.goevent.goframework.manager.ConfigManager;
import com.allevan.android.goevent.goframework.manager.ThemeManager;
import com.allevan.android.goevent.goframework.web.WebViewFragment;
import com.allevan.signalfestival.R;

public class TwitterFragment extends WebViewFragment {

    private String webUrl = null;

    @Override
    protected String getWebUrl() {
        if (webUrl == null) {
            webUrl = ConfigManager.getInstance(getActivity().getApplicationContext()).getValue("twitter_url");
        }
        return webUrl;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View layout = super.onCreateView(inflater, container, savedInstanceState);

        // Guards against a null layout from the base class. No texts are set and the fragment is
        // not retained, so a recreated fragment reads twitter_url again.
        if (layout != null) {
            final WebView webView = layout.findViewById(R.id.web_view);
            webView.setBackgroundColor(ThemeManager.getInstance(getContext()).getColorValue("white"));

            final StatefulView statefulView = layout.findViewById(R.id.stateful_view);
            statefulView.setErrorImageResource("design_general_empty");

        }
        return layout;
    }
}
