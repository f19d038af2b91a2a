package com.syrodex.sdk.ui.mediator;

/**
 * What a mediator tells the ad view about the ad it renders.
 */
public interface RFMMediatorListener {
	void OnMediatorDidFinishLoadingAd(String mediator);

	void OnMediatorDidFailToLoadAd(String reason);

	void OnMediatorWillPresentFullScreenAd(boolean isAppInBackgrnd);

	void OnMediatoDidPresentFullScreenAd(boolean isAppInBackgrnd);

	void OnMediatorWillDismissFullScreenAd(boolean isAppInBackgrnd);

	void OnMediatorDidDismissFullScreenAd(boolean isAppInBackgrnd);

	void OnMediatorWillDismissInterstitialAd();

	void OnMediatorDidDismissInterstitialAd();

	void OnBrowserDismissed();
}
