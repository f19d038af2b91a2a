package com.syrodex.sdk.ui.mediator;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.syrodex.sdk.AdResponse;
import com.syrodex.sdk.RFMAdView;
import com.syrodex.sdk.RFMPvtUtils;

public class HTMLAdMediator extends RFMBaseMediator implements HTMLAdWebview.HTMLAdWebViewListener{
	
	private HTMLAdWebview webView;

	/**
	 * Method loadAdWithParams: 
	 *  not applicable to html mediator
	 *  will do nothing for html mediator
	 *  
	 */
	
	@Override
	public void loadAdWithParams(String requestParams) {		
		//do nothing. not applicable to html mediator
	}

	/**
	 * Method displayCreative: 
	 * for displaying the ad 
	 * In case of HTML ad web view can handle the state directly
	 * @return always false
	 */
	
	@Override
	public boolean displayCreative() {
		// Only sets visibility; unlike CachedViewMediator no tracking URLs fire here.
		if( webView != null)
		{
			webView.setVisibility(View.VISIBLE);
		} 
		return false;
	}

	/**
	 * Method init: for initiating the parameters
	 * @param mediatorListener : listner to whom medaitor has to give init callback responses
	 * @param baseAdView : RFMAdView for which the mediator is generated
	 */
	
	@Override
	public void init(RFMMediatorListener mediatorListener, RFMAdView baseAdView) {
		super.init(mediatorListener, baseAdView);
	}

	/**
	 * Method loadAd: for rendering the ad
	 * Creates the web view for the ad response and adds it to the ad view
	 * @param adResponse : the adResposne generated
	 */
	
	@Override
	public void loadAd(AdResponse adResponse) {
		// Once reset, further loads are ignored.
		if (isReset) {
			 return;
			}
		// The listener is attached only after loadAdResponse returns, so this mediator hears only
		// callbacks raised after that point.
		webView = new HTMLAdWebview(getBaseAdView().getContext(),getBaseAdView().getAdStateRO());
		webView.loadAdResponse(adResponse,baseAdView.getCurrentRequestServerUrl());
		webView.setmHTMLAdWebViewListener(this);
		// Earlier ad views are cleared before the new web view is added, filling and centred.
		baseAdView.removeAllViews();
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
				RFMPvtUtils.getFillParentLP(),
				RFMPvtUtils.getFillParentLP());
		layoutParams.gravity = Gravity.CENTER;
		baseAdView.addView(webView, layoutParams);
	}

	
	/**
	 * Method resetMediator: for distroying any reference and resource for a mediator instance
	 */
	@Override
	public void resetMediator() {
		// disconnect from webview
		if (webView != null) {
			webView.reset();
			getBaseAdView().removeView(webView);
			webView.destroy();
		} 
		super.resetMediator();
	}

	/**
	 * Method resetMediatorAdView: for distroying AdView reference and resource for a medaitor instance
	 */
	
	@Override
	public void resetMediatorAdView() {
		// The web view stays attached and undestroyed until resetMediator.
		if (webView != null) {
			webView.reset();
		}	
	}

	/**
	 * Method onAdLoaded: callback from AdWebview for notifying successful loading of ad in web view 
	 */

	@Override
	public void onAdLoaded() {
		// Reports "html" as the identifier, where CachedViewMediator passes its full class name.
		if (mMediatorListener != null) {
			mMediatorListener
					.OnMediatorDidFinishLoadingAd("html");
		}
	}
	
	/**
	 * Method onAdLoadFailed: callback for Ad load failed in Ad web view
	 */

	@Override
	public void onAdLoadFailed(String reason) {
		// The reason argument is dropped; the listener always receives the same fixed message.
		if (mMediatorListener != null) {
			mMediatorListener.OnMediatorDidFailToLoadAd("error in loading html");
		}

	}
	
	/**
	 * Method onFullScreenAdDisplayed: callback to provide information to SDK user that the mediator will be presenting full screen ad
	 */
	
	@Override
	public void onFullScreenAdDisplayed(boolean isAppInBackgrnd) {
		if (mMediatorListener != null) {   
			  mMediatorListener.OnMediatoDidPresentFullScreenAd(isAppInBackgrnd);
			}
	}

	/**
	 * Method onFullScreenAdDismissed: callback provide information to SDK user that the mediator will DISMISS full screen ad
	 */

	@Override
	public void onFullScreenAdDismissed(boolean isAppInBackgrnd) {
		if (mMediatorListener != null) { 
			mMediatorListener.OnMediatorDidDismissFullScreenAd(isAppInBackgrnd);
		}
	}

	
	/**
	 * Method onFullScreenAdWillDisplay: callback to provide information to SDK user that the mediator will be presenting a full screen ad
	 */
	
	@Override
	public void onFullScreenAdWillDisplay(boolean isAppInBackgrnd) {
		if (mMediatorListener != null) {   
			mMediatorListener.OnMediatorWillPresentFullScreenAd(isAppInBackgrnd);
		}
		
	}
	
	/**
	 * Method onFullScreenAdWillDismiss: callback provide information to SDK user that the mediator will DISMISS full screen ad
	 */

	@Override
	public void onFullScreenAdWillDismiss(boolean isAppInBackgrnd) {
		if (mMediatorListener != null) { 
			mMediatorListener.OnMediatorWillDismissFullScreenAd(isAppInBackgrnd);
		}
	}	

}
