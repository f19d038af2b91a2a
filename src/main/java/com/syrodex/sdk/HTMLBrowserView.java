package com.syrodex.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The in-app browser an ad's click-through opens: shows "cust_url" and, when closed, broadcasts
 * "close_intent" so the ad view knows the user is back.
 */
public class HTMLBrowserView extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(this);
		webView.setWebViewClient(new WebViewClient());
		setContentView(webView);
		String url = getIntent().getStringExtra("cust_url");
		if (url != null) {
			webView.loadUrl(url);
		}
	}

	@Override
	protected void onDestroy() {
		String closeIntent = getIntent().getStringExtra("close_intent");
		if (closeIntent != null) {
			sendBroadcast(new Intent(closeIntent));
		}
		super.onDestroy();
	}
}
