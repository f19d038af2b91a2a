package com.syrodex.sdk.ui.mediator;

import com.syrodex.sdk.AdResponse;
import com.syrodex.sdk.RFMAdView;

/**
 * Renders one kind of ad response into an {@link RFMAdView}.
 */
public abstract class RFMBaseMediator {

	protected boolean isReset;
	protected RFMMediatorListener mMediatorListener;
	protected RFMAdView baseAdView;

	public void init(RFMMediatorListener mediatorListener, RFMAdView baseAdView) {
		this.mMediatorListener = mediatorListener;
		this.baseAdView = baseAdView;
		this.isReset = false;
	}

	public RFMAdView getBaseAdView() {
		return baseAdView;
	}

	public abstract void loadAdWithParams(String requestParams);

	public abstract boolean displayCreative();

	public abstract void loadAd(AdResponse adResponse);

	public abstract void resetMediatorAdView();

	public void resetMediator() {
		isReset = true;
		mMediatorListener = null;
	}
}
