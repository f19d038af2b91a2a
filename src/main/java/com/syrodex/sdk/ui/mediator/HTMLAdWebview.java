package com.syrodex.sdk.ui.mediator;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.syrodex.sdk.AdResponse;
import com.syrodex.sdk.AdState;

/**
 * The web view an HTML/MRAID creative is shown in.
 */
@SuppressLint("ViewConstructor")
public class HTMLAdWebview extends WebView {

	private HTMLAdWebViewListener mHTMLAdWebViewListener;

	@SuppressLint("SetJavaScriptEnabled")
	public HTMLAdWebview(Context context, AdState.AdStateRO adState) {
		super(context);
		getSettings().setJavaScriptEnabled(true);
		setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				if (mHTMLAdWebViewListener != null) {
					mHTMLAdWebViewListener.onAdLoaded();
				}
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				if (mHTMLAdWebViewListener != null) {
					mHTMLAdWebViewListener.onAdLoadFailed(description);
				}
			}
		});
	}

	/** Shows the creative, resolving its relative links against the ad server it came from. */
	public void loadAdResponse(AdResponse adResponse, String serverUrl) {
		loadDataWithBaseURL(serverUrl, adResponse.getCreativeCode().toString(), "text/html", "utf-8", null);
	}

	public void setmHTMLAdWebViewListener(HTMLAdWebViewListener listener) {
		this.mHTMLAdWebViewListener = listener;
	}

	public void reset() {
		mHTMLAdWebViewListener = null;
		stopLoading();
	}

	public interface HTMLAdWebViewListener {
		void onAdLoaded();

		void onAdLoadFailed(String reason);

		void onFullScreenAdDisplayed(boolean isAppInBackgrnd);

		void onFullScreenAdDismissed(boolean isAppInBackgrnd);

		void onFullScreenAdWillDisplay(boolean isAppInBackgrnd);

		void onFullScreenAdWillDismiss(boolean isAppInBackgrnd);
	}
}
