/*
 * Shows terms of use in a WebView with accept and cancel buttons that finish the host activity
 * with RESULT_OK or RESULT_CANCELED. The CONTENT argument goes to WebContentLoader, which returns
 * the page through onWebContentPrepared; the HTML is then loaded into the WebView.
 * TermsWebViewClient swaps the StatefulView from its loading state to the WebView when the page
 * finishes, or to an error state when loading fails.
 */
package com.allevan.android.goevent.modules.photos;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;

import com.allevan.android.goevent.gcframework.util.ViewUtils;
import com.allevan.android.goevent.gcframework.util.WebContentLoader;
import com.allevan.android.goevent.gcframework.widget.StatefulView;
import com.allevan.android.goevent.goframework.GOFragment;
import com.allevan.android.goevent.goframework.binding.LinkOpeningWebViewClient;
import com.allevan.android.goevent.goframework.manager.TextManager;
import com.allevan.android.goevent.goframework.manager.ThemeManager;
import com.allevan.signalfestival.R;

public class TermsOfUseFragment extends GOFragment implements WebContentLoader.WebContentListener {

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		// With no container no view is created, and the later callbacks find getView() null and do
		// nothing.
		if (null == container) {
			return null;
		}

		final View view = inflater.inflate(R.layout.terms_of_use, container, false);
		final TextManager textManager = TextManager.getInstance(getContext());

		final WebView webView = (WebView) view.findViewById(R.id.web_view);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setScrollBarStyle(android.view.View.SCROLLBARS_OUTSIDE_OVERLAY);
		// Hidden until TermsWebViewClient.onPageFinished shows it.
		webView.setVisibility(View.GONE);
		webView.setBackgroundColor(ThemeManager.getInstance(getContext()).getColorValue("application_general_background"));
		webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		webView.setWebViewClient(new TermsWebViewClient());

		final String content = getArguments().getString("com.allevan.android.goevent.extra.CONTENT");

		// The page arrives through onWebContentPrepared.
		WebContentLoader.loadPage(getContext(), content, this);

		final StatefulView statefulView = (StatefulView) view.findViewById(R.id.stateful_view);
		statefulView.setLoadingText(TextManager.getInstance(getContext()).getText(110));
		statefulView.setState(669);

		Button button_validate = (Button) view.findViewById(R.id.button_validate);
		button_validate.setTextColor(ThemeManager.getInstance(getContext()).getButtonTextColors());
		ViewUtils.setBackgroundCompat(button_validate, ThemeManager.getInstance(getContext()).getButtonBackgroundForFlag(true));
		button_validate.setText(textManager.getText(100));
		button_validate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				// The caller learns the choice from the activity result.
				getActivity().setResult(Activity.RESULT_OK);
				getActivity().finish();
			}
		});

		Button button_cancel = (Button) view.findViewById(R.id.button_cancel);
		button_cancel.setTextColor(ThemeManager.getInstance(getContext()).getButtonTextColors());
		ViewUtils.setBackgroundCompat(button_cancel, ThemeManager.getInstance(getContext()).getButtonBackgroundForFlag(true));
		button_cancel.setText(textManager.getText(101));
		button_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				getActivity().setResult(Activity.RESULT_CANCELED);
				getActivity().finish();
			}
		});

		View viewToolbar = view.findViewById(R.id.toolbar);
		viewToolbar.setBackgroundColor(ThemeManager.getInstance(getContext()).getColorValue("toolbar_background"));

		return view;
	}

	@Override
	public void onWebContentPrepared(String pageContent) {
		View view = getView();
		// Returns without loading if the content arrives when no view exists.
		if (null == view) {
			return;
		}
		final WebView webView = (WebView) view.findViewById(R.id.web_view);

		// Loaded from a string as UTF-8 HTML with no base URL.
		webView.loadDataWithBaseURL(null, pageContent, "text/html", "utf-8", null);
	}

	protected class TermsWebViewClient extends LinkOpeningWebViewClient {

		@Override
		public void onPageFinished(final WebView view, final String url) {
			// The view may already be gone when the page callback runs.
			if (getView() != null) {
				((StatefulView) getView().findViewById(R.id.stateful_view)).setState(666);
				getView().findViewById(R.id.web_view).setVisibility(View.VISIBLE);
				getView().findViewById(R.id.web_view).requestFocus();
			}
		}

		@Override
		public void onReceivedError(final WebView view, final int errorCode, final String description, final String failingUrl) {
			if (getView() != null) {
				((StatefulView) getView().findViewById(R.id.stateful_view)).setState(668);
				// Setting the client to null stops later page events from reaching this class
				// after an error.
				getView().findViewById(R.id.web_view).setVisibility(View.GONE);
				((WebView) getView().findViewById(R.id.web_view)).setWebViewClient(null);
			}
		}
	}
}
