package com.syrodex.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.syrodex.sdk.ui.mediator.CachedViewMediator;
import com.syrodex.sdk.ui.mediator.HTMLAdMediator;
import com.syrodex.sdk.ui.mediator.RFMBaseMediator;
import com.syrodex.sdk.ui.mediator.RFMMediatorListener;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import app.mraid.bridge.ExecutorHolder;
import app.mraid.bridge.FetchUrlTask;
import app.mraid.bridge.RfmLog;
import app.mraid.bridge.TaskResponseListener;

/**
 * The banner view of the ad SDK: asks the ad server for an ad and shows it through the mediator
 * for its content type (HTML/MRAID in a web view, image ads as a cached view).
 */
public class RFMAdView extends FrameLayout implements RFMMediatorListener, TaskResponseListener {

	/** What the app hears about the ads it requested. */
	public interface RFMAdViewListener {
		void onAdReceived(RFMAdView adView);

		void onAdFailed(RFMAdView adView, String reason);
	}

	private final AdState adState = new AdState(false);
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private RFMAdViewListener listener;
	private RFMBaseMediator mediator;
	private String currentRequestServerUrl;

	public RFMAdView(Context context) {
		super(context);
	}

	public RFMAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setRFMAdViewListener(RFMAdViewListener listener) {
		this.listener = listener;
	}

	/**
	 * Requests an ad for the given app from the ad server and shows it in this view.
	 * @return false when there is no network to ask
	 */
	public boolean requestRFMAd(String serverUrl, String appId) {
		if (!RFMPvtUtils.checkNetworkStatus(getContext())) {
			return false;
		}
		currentRequestServerUrl = serverUrl;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("appId", appId));
		ExecutorHolder.getInstance().getExecutor().execute(new FetchUrlTask(serverUrl, params, this));
		return true;
	}

	public String getCurrentRequestServerUrl() {
		return currentRequestServerUrl;
	}

	public AdState.AdStateRO getAdStateRO() {
		return adState.getAdStateRO();
	}

	@Override
	public void sendTaskResponse(String url, final String responseBody, final String errorMessage) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				handleServerResponse(responseBody, errorMessage);
			}
		});
	}

	private void handleServerResponse(String responseBody, String errorMessage) {
		AdResponse adResponse;
		try {
			if (responseBody == null) {
				OnMediatorDidFailToLoadAd(errorMessage != null ? errorMessage : "no response from ad server");
				return;
			}
			JSONArray ads = new JSONObject(responseBody).getJSONArray("ads");
			if (ads.length() == 0) {
				OnMediatorDidFailToLoadAd("no ad");
				return;
			}
			adResponse = AdResponse.fromJson(ads.getJSONObject(0));
		} catch (Exception e) {
			OnMediatorDidFailToLoadAd("invalid ad response: " + e.getMessage());
			return;
		}
		if (mediator != null) {
			mediator.resetMediator();
		}
		mediator = AdResponse.CONTENT_TYPE_IMAGE.equals(adResponse.getContentType())
				? new CachedViewMediator() : new HTMLAdMediator();
		mediator.init(this, this);
		mediator.loadAd(adResponse);
		if (RfmLog.isDebugEnabled()) {
			RfmLog.logDebug("RFMAdView", "adRequestStatus", "loading " + adResponse.getContentType() + " ad");
		}
	}

	@Override
	public void OnMediatorDidFinishLoadingAd(String mediatorName) {
		adState.setCurrentState(AdState.State.BANNER);
		if (mediator != null) {
			mediator.displayCreative();
		}
		if (listener != null) {
			listener.onAdReceived(this);
		}
	}

	@Override
	public void OnMediatorDidFailToLoadAd(String reason) {
		if (listener != null) {
			listener.onAdFailed(this, reason);
		}
	}

	@Override
	public void OnMediatorWillPresentFullScreenAd(boolean isAppInBackgrnd) {
		adState.setCurrentState(AdState.State.BROWSER);
	}

	@Override
	public void OnMediatoDidPresentFullScreenAd(boolean isAppInBackgrnd) {
		adState.setCurrentState(AdState.State.BROWSER);
	}

	@Override
	public void OnMediatorWillDismissFullScreenAd(boolean isAppInBackgrnd) {
	}

	@Override
	public void OnMediatorDidDismissFullScreenAd(boolean isAppInBackgrnd) {
		adState.setCurrentState(AdState.State.BANNER);
	}

	@Override
	public void OnMediatorWillDismissInterstitialAd() {
	}

	@Override
	public void OnMediatorDidDismissInterstitialAd() {
		adState.setCurrentState(AdState.State.INIT);
	}

	@Override
	public void OnBrowserDismissed() {
		adState.setCurrentState(AdState.State.BANNER);
	}
}
