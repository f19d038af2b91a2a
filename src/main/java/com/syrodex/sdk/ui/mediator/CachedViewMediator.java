/*
 * Adapts CachedGenericView to the mediator contract. loadAd builds a hidden view for the response
 * and makes it the only child of the base ad view. The view's callbacks are forwarded to the
 * mediator listener, and displayCreative later shows the view and fires its tracking URLs. Loads
 * and load callbacks are ignored while isReset is set.
 */
package com.syrodex.sdk.ui.mediator;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.syrodex.sdk.AdResponse;
import com.syrodex.sdk.RFMAdView;
import com.syrodex.sdk.RFMPvtUtils;

import app.mraid.bridge.RfmLog;

public class CachedViewMediator extends RFMBaseMediator  implements CachedGenericView.CachedGenericViewListener{
	
	private CachedGenericView cachedView;

	@Override
	public void loadAdWithParams(String requestParams) {
	
	}

	@Override
	public boolean displayCreative() {
		RfmLog.isDebugEnabled();
		// Returns false when no view exists yet, for example when loadAd returned early because
		// isReset was set. Each successful call fires the tracking URLs again.
		if(cachedView != null )
		{
			cachedView.setVisibility(View.VISIBLE);
			cachedView.fireTrackingUrls();
			return true;
		} 
		return false;
		
	}

	@Override
	public void init(RFMMediatorListener mediatorListener, RFMAdView baseAdView) {
		super.init(mediatorListener, baseAdView);
		RfmLog.isInfoEnabled();
	}
	

	private void addCachedView() {
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
				RFMPvtUtils.getFillParentLP(),
				RFMPvtUtils.getFillParentLP());
		layoutParams.gravity = Gravity.CENTER;
		baseAdView.addView(cachedView, layoutParams);
	}

	@Override
	public void loadAd(AdResponse adResponse) {
		if (isReset) {
			 return;
			}
	// The view starts hidden and is attached before its response is handled, so when the image
	// arrives showCloseOverlay finds the base ad view as its parent.
	cachedView = new CachedGenericView(getBaseAdView().getContext(), null, this, getBaseAdView().getAdStateRO());
	cachedView.setVisibility(View.GONE);
		baseAdView.removeAllViews();
		addCachedView();
		cachedView.handleAdResponse(adResponse);
	}

	
	@Override
	public void resetMediator() {
		if (isReset) {
			 return;
			}
		try{
		// A removal error or an error from the base reset is printed only in debug mode and
		// otherwise swallowed.
		if (cachedView!=null && baseAdView!=null) {
			baseAdView.removeView(cachedView);
		} 
		super.resetMediator();
		}catch(Exception exception){
			if(RfmLog.isDebugEnabled()){
				exception.printStackTrace();		
			}
		}		
	}

	@Override
	public void resetMediatorAdView() {
		RfmLog.isDebugEnabled();
		if(cachedView != null) {
			// Unregisters the view's dismiss receiver and nulls its click URL, so touches stop
			// opening the browser.
			cachedView.cleanup();
		}
		
	}
	

	@Override
	public void onAdLoaded() {
		if (isReset){
			 return;
			}
		if (mMediatorListener != null) {
			// The mediator's fully qualified class name is passed as the identifier of the
			// finished load.
			mMediatorListener
					.OnMediatorDidFinishLoadingAd("com.syrodex.sdk.ui.mediator.CachedViewMediator");
		}
	}
	@Override
	public void onAdDismissed() {
		// Clears the base ad view after the overlay has been restored.
		baseAdView.removeAllViews();
		if(mMediatorListener != null) {
			mMediatorListener.OnMediatorDidDismissInterstitialAd();
		}
	}
	
	@Override
	public void onAdLoadFailed(String error) {
		if (isReset){
			 return;
			}
		if (mMediatorListener != null) {
			mMediatorListener.OnMediatorDidFailToLoadAd("error in loading html, error message :  " + error);
		}

	}

	@Override
	public void onAdWillDismiss() {
		if (mMediatorListener != null) {
			mMediatorListener.OnMediatorWillDismissInterstitialAd();
		}
		
	}
	
	@Override
	public void onFullScreenAdDisplayed(boolean isAppInBackgrnd) {
		if (mMediatorListener != null) {   
			  mMediatorListener.OnMediatoDidPresentFullScreenAd(isAppInBackgrnd);
			}	
	}


	@Override
	public void onFullScreenAdDismissed(boolean isAppInBackgrnd) {
		if (mMediatorListener != null) { 
			mMediatorListener.OnMediatorDidDismissFullScreenAd(isAppInBackgrnd);
		}
		
	}


	@Override
	public void onFullScreenAdWillDisplay(boolean isAppInBackgrnd) {
		if (mMediatorListener != null) {   
			mMediatorListener.OnMediatorWillPresentFullScreenAd(isAppInBackgrnd);
		}
		
	}


	@Override
	public void onFullScreenAdWillDismiss(boolean isAppInBackgrnd) {
		if (mMediatorListener != null) { 
			mMediatorListener.OnMediatorWillDismissFullScreenAd(isAppInBackgrnd);
		}
		
	}


	@Override
	public void onBrowserIntentDismissed() {
		if (mMediatorListener != null) {   
			mMediatorListener.OnBrowserDismissed();
		}
	}


}
