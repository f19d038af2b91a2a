/*
 * Declares what an ad UI component must offer: taking a context, reporting changes to the visible
 * area, exposing its ad view, resetting views, displaying an ad and processing a list of ad
 * responses.
 */
package com.syrodex.sdk;

import android.content.Context;
import android.graphics.Rect;

import java.util.List;

public interface AdUIManager {
	
	public void setContext(Context context);
	
	public void activityAdPositionChanged(Rect visibleRect);
	
	public RFMAdView getAdView();
	
    public  void resetAdViews();
    
    public boolean displayAd();
    
    public void processAdResponse(final List<AdResponse> rfmAdresponse);
}
