/*
 * Shows a web page for videos inside the base WebViewFragment, using the URL stored under the
 * config key "video_webview_url". It fills the StatefulView with localized loading and error
 * texts. Its web client keeps links containing youtube.com inside the WebView.
 */
package com.allevan.android.goevent.modules.videos.web;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.allevan.android.goevent.gcframework.widget.StatefulView;
import com.allevan.android.goevent.goframework.manager.ConfigManager;
import com.allevan.android.goevent.goframework.manager.TextManager;
import com.allevan.android.goevent.goframework.web.WebViewFragment;
import com.allevan.signalfestival.R;

public class VideoWebFragment extends WebViewFragment {

	@Override
	protected WebViewClient getWebContentViewClient() {
		return new VideoWebClient();
	}

	@Override
	protected String getWebUrl() {
		return ConfigManager.getInstance(getContext()).getValue("video_webview_url");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View view = super.onCreateView(inflater, container, savedInstanceState);
		final StatefulView statefulView;

		// Keeps the fragment instance across configuration changes. It is set here, after super
		// has built the view.
		setRetainInstance(true);

		final TextManager textManager = TextManager.getInstance(this.getActivity().getApplicationContext());
		statefulView = (StatefulView) view.findViewById(R.id.stateful_view);
		statefulView.setLoadingText(textManager.getText(110));
		statefulView.setErrorTitle(textManager.getText(112));
		statefulView.setErrorSubtitle(textManager.getText(50702));
		statefulView.setErrorImageResource("design_general_empty");

		return view;
	}

	protected class VideoWebClient extends FallbackWebClient {

		protected VideoWebClient() {
			super();
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Short-circuits: a URL containing "youtube.com" returns false without asking the
			// fallback client, so the WebView loads it itself. Every other URL follows the
			// fallback's decision.
			return !url.contains("youtube.com") && super.shouldOverrideUrlLoading(view, url);
		}
	}
}
