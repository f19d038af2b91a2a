/*
 * Shows a cached image ad. handleAdResponse stores the click and tracking URLs and passes the
 * image URL to ImageManager, which calls sendResponse back with the bitmap. On success the view
 * lifts itself out of its parent into a full-size overlay with a close button, leaves a same-sized
 * placeholder at its old index, and then reports onAdLoaded; the close button reverses that swap.
 * A touch on the view can open the click URL in HTMLBrowserView, and a receiver registered in the
 * constructor turns that browser's dismissal broadcast into listener callbacks. All outcomes are
 * reported through one CachedGenericViewListener.
 */
package com.syrodex.sdk.ui.mediator;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.syrodex.sdk.AdResponse;
import com.syrodex.sdk.AdState;
import com.syrodex.sdk.HTMLBrowserView;
import com.syrodex.sdk.RFMPvtUtils;

import app.mraid.bridge.ImageResponseListener;
import app.mraid.bridge.RfmLog;
import app.mraid.bridge.UrlFetchAsyncTask;
import app.mraid.imagecache.ImageManager;

import java.lang.ref.SoftReference;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.WeakHashMap;

public class CachedGenericView extends LinearLayout implements ImageResponseListener {
	static final FrameLayout.LayoutParams FULL_LAYOUT_PARAMS = new FrameLayout.LayoutParams(
			RFMPvtUtils.getFillParentLP(),
			RFMPvtUtils.getFillParentLP(), Gravity.CENTER);

	/**
	 * Static, so one value is shared by all instances: the parent the view was lifted out of, read
	 * back by dismissOverlay. A second overlay shown before the first is closed overwrites it.
	 */
	private static SoftReference<ViewGroup> parentRef;
	/**
	 * Index the view had among its parent's children before showCloseOverlay removed it; also
	 * static and shared across instances.
	 */
	private static int savedIndex;
	private static final String LOG_TAG="CachedGenericView";
	/**
	 * Inline layout params, put back on the view when dismissOverlay re-inserts it.
	 */
	ViewGroup.LayoutParams savedLayoutParams=null;
	private AdState.AdStateRO adState;
	/**
	 * The ImageView for the ad. loadImage creates one tagged "image", sendResponse replaces it
	 * with one holding the bitmap, and showCloseOverlay adds it as a child.
	 */
	private View creativeView;

	private DismissReceiver dismissReceiver = null;
	/**
	 * Filled from the ad response. The constructor sets them to empty strings, and cleanup nulls
	 * clickUrl so later touches open no browser.
	 */
	private String clickUrl, trackingUrl, customTrackingUrl ;
	private CachedGenericViewListener listener;

	public CachedGenericView(Context context, AdState.AdStateRO adState) {
		this(context, null, null, adState);
	}

	public CachedGenericView(Context context, CachedGenericViewListener listener, AdState.AdStateRO adState) {
		this(context, null, listener, adState);
	}

	public CachedGenericView(Context context, AttributeSet attrs, AdState.AdStateRO adState) {
		this(context, attrs, null, adState);
	}

	/**
	 * Every other constructor delegates here. The dismiss receiver is registered at once, so each
	 * instance needs cleanup to unregister it.
	 */
	public CachedGenericView(Context context, AttributeSet attrs, CachedGenericViewListener listener, AdState.AdStateRO adState) {
		super(context, attrs);
		this.adState = adState;

		setCacheCreativeViewListener(listener);

		setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				// Click-through runs on the first DOWN or UP that reaches the view while it lacks
				// focus, and only in banner or interstitial state.
				if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP) {
					if (!v.hasFocus()) {							
						v.requestFocus();
						try {							
							if (CachedGenericView.this.adState.isAdInBannerView() ||CachedGenericView.this.adState.isAdInterstitial() ){
								if(RfmLog.isDebugEnabled()){
									RfmLog.logDebug(LOG_TAG,"cachedad", "Click through URL" + clickUrl);								
								}
								if (clickUrl != null) {	
									launchBrowser( clickUrl);
								}
							}
						} catch (NullPointerException e) {
							if(RfmLog.isInfoEnabled()){
							RfmLog.logInfo(LOG_TAG,"error",
									"Click through missing for Cached Ad.");
							}
						}

					}
				}

				// pass the event onwards
				return false;
			}
		});
		clickUrl = "";
		trackingUrl = "";
		customTrackingUrl = "";

		registerDismissReceiver();
	}

	/**
	 * The custom URL fires before the standard one. A URL that is null or empty is skipped, so
	 * zero, one or two requests are queued.
	 */
	protected void fireTrackingUrls() {
		if (customTrackingUrl != null && customTrackingUrl.length() > 0) {
			if(RfmLog.isDebugEnabled()){
				RfmLog.logDebug(LOG_TAG,"customtrackingurl", customTrackingUrl);
			}
			fireTrackingUrl(customTrackingUrl);
		}
		if (trackingUrl != null && trackingUrl.length() > 0) {
			if(RfmLog.isDebugEnabled()){
				RfmLog.logDebug(LOG_TAG,"trackingurl", trackingUrl);
			}
			fireTrackingUrl(trackingUrl);
		}
	}

	/**
	 * Unregistering can throw, for example when the receiver is no longer registered; the error is
	 * only logged. dismissReceiver keeps its value, so a second call hits that case.
	 */
	protected void cleanup() {
		if(creativeView != null) {
		creativeView = null;
		}
		if (dismissReceiver != null) {
			try{
				getContext().unregisterReceiver(dismissReceiver);
			}catch(Exception  e){
				if(RfmLog.isDebugEnabled()){
					RfmLog.logDebug(LOG_TAG,"error","Error on unregisterReceiver:"+e.getLocalizedMessage());
				}
			}
		}
		clickUrl = null;
	}

	/**
	 * Returns {@code true} if app has permission to access storage,
	 * returns {@code false} otherwise.
	 */
	protected boolean hasStoragePermission() {
		// Stays true when the reflection lookup fails or anything else throws, so a failed check
		// counts as permission granted.
		boolean hasPermission = true;
		try {
			// Looks up checkSelfPermission on ActivityCompat before any permission check is made.
			Method checkSelfPermission = ActivityCompat.class.getMethod("checkSelfPermission", Context.class, String.class);
			if(null == checkSelfPermission){
				RfmLog.logError(LOG_TAG,"error","checkSelfPermission method missing!");
			} else{
				// Only WRITE_EXTERNAL_STORAGE is checked; storage access is needed for the image
				// cache.
				hasPermission = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
			}
		} catch (NoSuchMethodException e) {
			if(RfmLog.isDebugEnabled()){	
				e.printStackTrace();
			}			
			if(RfmLog.isErrorEnabled()){
				RfmLog.logError(LOG_TAG,"error","checkSelfPermission method missing!");
			}
		} catch (Exception e){
			if(RfmLog.isDebugEnabled()){	
				e.printStackTrace();
			}	
		}

		return hasPermission;
	}



	/**
	 * Reports failure at once for a null URL. Otherwise the result comes back asynchronously
	 * through sendResponse or through onAdLoadFailed.
	 */
	protected void loadImage(String receivedHTML){

		if (receivedHTML == null) {
			if (listener != null) {
				listener.onAdLoadFailed("Invalid image URL");
			}
			return;
		}

		// The "image" tag is what sendResponse checks before it builds the bitmap view.
		creativeView = new ImageView(getContext());
		creativeView.setTag("image") ;

		try {
			if (hasStoragePermission()) {
				if(RfmLog.isDebugEnabled()){	
					RfmLog.logDebug(LOG_TAG,"adRequestStatus", "App has permission to access storage");
				}	
				final ImageManager imgFetcher = ImageManager.getInstance(getContext());
				// Passes this view as the ImageResponseListener, so the bitmap or the failure
				// arrives in sendResponse.
				imgFetcher.requestImage(receivedHTML, this, false);
			} else {
				if(RfmLog.isDebugEnabled()){	
					RfmLog.logDebug(LOG_TAG,"adRequestStatus", "App does not have permission to access storage");
				}	
				if (listener != null) {
					listener.onAdLoadFailed("Failed to download image, verify storage permissions");
				}
			}
		} catch (Exception e) {		
			if(RfmLog.isDebugEnabled()){	
				e.printStackTrace();
			}

			if (listener != null) {
				listener.onAdLoadFailed("Failed to download image, verify storage permissions");
			}
		}
	}

	@SuppressLint("NewApi")
	protected void handleAdResponse(AdResponse aResponse) {
		// The creative code is used as the image URL for loadImage.
		String receivedHTML = aResponse.getCreativeCode().toString();
		String contentType = aResponse.getContentType();
		customTrackingUrl =  aResponse.getCustomTrackingURL();
		trackingUrl =  aResponse.getTrackingURL();
		clickUrl = aResponse.getClickURL();

		if(RfmLog.isDebugEnabled()){
			RfmLog.logDebug(LOG_TAG,"adRequestStatus", "Creating Cached vAd " + receivedHTML
					+ ", mCustomTrackingURL = " + customTrackingUrl
					+ ", mTrackingURL " + trackingUrl
					+ ",  ClickRURL = " + clickUrl 
					+", contentType "+contentType
					);
		}
		loadImage(receivedHTML);
	}

	/**
	 * Moves the view into a transparent full-size container with a close button and leaves a
	 * placeholder that keeps its inline slot. It always returns true.
	 */
	private boolean showCloseOverlay() {
		FrameLayout container = new FrameLayout(getContext());
		final ViewGroup parent = (ViewGroup) this.getParent();
		// With no parent nothing is moved or shown, but displayAd still goes on to report
		// onAdLoaded.
		if (parent == null) {
			return true;
		} 

		// Absorbs touches that no child handles, so they do not reach views under the overlay.
		container.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				return true; // event consumed, do not pass forward
			}
		});

		container.setBackgroundColor(Color.TRANSPARENT);
		container.setId(1001);
		int i = 0;
		int childCount = parent.getChildCount();
		// Finds this view's index among the parent's children; savedIndex records it for the way
		// back.
		while (i < childCount && parent.getChildAt(i) != this) {
			i++;
		}
		savedIndex = i;

		// placeholder that keeps the inline position while the ad is shown full screen
		FrameLayout virtualView = new FrameLayout(getContext());
		virtualView.setId(1002);
		ViewGroup.LayoutParams inLineParams = this.getLayoutParams();
		// The placeholder takes the same index and layout params before the view is removed, so
		// sibling layout does not shift.
		parent.addView(virtualView, i, inLineParams);
		savedLayoutParams = inLineParams;
		parent.removeView(this);
		parentRef = new SoftReference<ViewGroup>(parent);

		float density = getResources().getDisplayMetrics().density;
		RelativeLayout.LayoutParams rcvLayout = new RelativeLayout.LayoutParams(	RFMPvtUtils.getFillParentLP(),
				RFMPvtUtils.getFillParentLP());


		addView(creativeView,rcvLayout);

		container.addView(this, rcvLayout);
		FrameLayout.LayoutParams layoutP = new FrameLayout.LayoutParams(
				RFMPvtUtils.getFillParentLP(),RFMPvtUtils.getFillParentLP());

		ImageButton button = new ImageButton(getContext());

		String bitMapPath ;
		// Picks the close-icon asset by screen density: 3.0 gives the 3x image, exactly 2.0 the 2x
		// image, and 1.5 or lower the base image.
		if(density > 2.0f){
			bitMapPath = "bitmaps/close_indicator3x.png" ;

		}else if(density == 2.0f){
			bitMapPath = "bitmaps/close_indicator2x.png" ;

		}else{
			bitMapPath = "bitmaps/close_indicator.png" ;
		}
		try{
		button.setImageBitmap(RFMPvtUtils.loadBitmapFromJar(bitMapPath, CachedGenericView.class.getClassLoader().getResource(bitMapPath), "CachedGenericView"));
		}catch(Exception e){
			e.printStackTrace();
		}
		button.setBackgroundColor(android.R.color.transparent);
		// Converts 34x32 dp to pixels with +0.5 rounding; at density 3.0 this gives 102.5→102 by
		// 96.5→96, and at 1.5 it gives 51 by 48.
		RelativeLayout.LayoutParams buttonLP = new RelativeLayout.LayoutParams((int) (34 * density + 0.5f), (int) (32 * density + 0.5f));
		buttonLP.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		button.setId(1004) ;
		container.addView(button, buttonLP);

		button.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dismissOverlay();
			}
		});

		if (parent != null) {
			parent.addView(container, layoutP);
			parent.setBackgroundColor(Color.TRANSPARENT);
		}
		return true;
	}

	/**
	 * Undoes showCloseOverlay: it finds the container and button by the ids set there and restores
	 * the view in its parent. Listener callbacks fire even when the restore throws, but not when
	 * the container is already gone.
	 */
	private boolean dismissOverlay() {		
		FrameLayout container = (FrameLayout) getRootView().findViewById(1001);
		if (container == null) {
			return true; // already dismissed
		}
		try {
			if(creativeView != null) {
				// Clears the creative so a later overlay can add a new one.
				removeAllViews(); //removes creative views
			}
			container.removeView(this);
			ImageButton button = (ImageButton) getRootView().findViewById(1004);
			if(button != null){
				container.removeView(button);
			}
			// Relies on parentRef set by showCloseOverlay; if the soft reference was cleared, the
			// null parent throws into the catch below.
			ViewGroup parent = parentRef.get();

			FrameLayout virtualView = (FrameLayout) parent.findViewById(1002);
			parent.removeView(container);
			this.requestLayout();
			if (getParent() != null) {
				((ViewGroup)getParent()).removeView(this);
			}
			// Inserting at savedIndex pushes the placeholder one place on, so removing the
			// placeholder next leaves the view at its original index.
			parent.addView(this, CachedGenericView.savedIndex, this.savedLayoutParams);
			parent.removeView(virtualView);
			parent.invalidate();
			parentRef.clear();
			
		} catch (Exception e) {
			if(RfmLog.isErrorEnabled()){
				RfmLog.logError(LOG_TAG,"error", "Errors while closing Interstitial Ad "+ e.toString());
			}
		}
		// Will-dismiss is always sent before dismissed.
		if (listener != null) {
			listener.onAdWillDismiss();
		}
		if (listener != null) {
			listener.onAdDismissed();
		}

		return true;
	}

	@SuppressLint("NewApi")
	private void fireTrackingUrl(String url) {
		UrlFetchAsyncTask urlFetchAsyncTask = new UrlFetchAsyncTask(null);
		if (Build.VERSION.SDK_INT < 11) {
			if(RfmLog.isDebugEnabled()){
				RfmLog.logDebug(LOG_TAG,"firetrackingurl", url);
			}
			urlFetchAsyncTask.execute(url);
		} else {
			try {
				urlFetchAsyncTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, url);
			} catch (Exception e){
				if(RfmLog.isErrorEnabled()){
					// Failures are logged as an event that holds the URL and the error message.
					Map<String, String> logMap = new WeakHashMap<String, String>();
					logMap.put("url", url);
					logMap.put("error", e.getMessage());
					RfmLog.logEvent(LOG_TAG,"trackingerror", logMap, 1);
				}

			}
		}
	}

	/**
	 * Sends will-display before the activity starts for interstitials and displayed after it for
	 * banners. It returns true even when the launch throws.
	 */
	private boolean launchBrowser(String url) {
		try {
			if (adState.isAdInterstitial() && listener != null) {
				listener.onFullScreenAdWillDisplay(true);
			}

			Intent intent = new Intent(getContext(), HTMLBrowserView.class);
			intent.addFlags(1<<29);
			intent.putExtra("cust_url", url);
			// The close_intent action matches the filter registered in registerDismissReceiver,
			// which ties the browser's dismissal to DismissReceiver.
			intent.putExtra("close_intent", "com.syrodex.sdk.rfmad.cachedbrowser.dismissed");
			// FLAG_ACTIVITY_NEW_TASK is required when starting an activity from a context that may
			// not be an Activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			getContext().startActivity(intent);
			if (adState.isAdInBannerView() && listener != null) {
				listener.onFullScreenAdDisplayed(true);
			}
		} catch (Exception e) {
			if(RfmLog.isErrorEnabled()){
				RfmLog.logError(LOG_TAG,"error", "could not launch activity, exception:"+ e.getLocalizedMessage());
			}
		}
		return true;
	}

	private void registerDismissReceiver() {

		if (dismissReceiver == null) {
			dismissReceiver = new DismissReceiver();
		} 

		// Registered in the constructor; cleanup is the only place that unregisters it.
		getContext().registerReceiver(dismissReceiver,
				new IntentFilter("com.syrodex.sdk.rfmad.cachedbrowser.dismissed"));
	}

	public CachedGenericViewListener getCacheCreativeViewListener() {
		return listener;
	}

	public void setCacheCreativeViewListener(CachedGenericViewListener listener) {
		this.listener = listener;
	}

	/**
	 * Callbacks the view uses to report loading, dismissal of the overlay and browser full-screen
	 * events.
	 */
	public interface CachedGenericViewListener {
		public void onAdLoaded();
		public void onAdLoadFailed(String error);
		public void onAdDismissed();
		public void onAdWillDismiss();
		public void onFullScreenAdDisplayed(boolean isAppInBackgrnd);
		public void onFullScreenAdDismissed(boolean isAppInBackgrnd);
		public void onFullScreenAdWillDisplay(boolean isAppInBackgrnd);
		public void onFullScreenAdWillDismiss(boolean isAppInBackgrnd);
		public void onBrowserIntentDismissed();
	}

	private class CachedBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if(RfmLog.isDebugEnabled()){
				RfmLog.logDebug(LOG_TAG,"broadcastreceiver", intent.getAction() + CachedGenericView.this.adState.getCurrentState().toString());
			} 
			if ("com.syrodex.sdk.rfmad.cachedbrowser.dismissed".equals(intent.getAction())) { 
				if (adState.isTransitionFromBrowserToInterstitial() || adState.isTransitionFromBrowserToLanding()) {

					if (listener != null) { // user has come back from 'Landing' mode
						listener.onBrowserIntentDismissed();
					}
				} else  if ((adState.isAdInLandingView() || adState.isAdInterstitial()) && listener != null) {
					listener.onFullScreenAdWillDismiss(true);
					listener.onFullScreenAdDismissed(true);
				}
			}
		}
	}

	private void displayAd() {
		showCloseOverlay();
		if (listener != null) {
			listener.onAdLoaded();
		}
	}

	private class DismissReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if(RfmLog.isDebugEnabled()){
				RfmLog.logDebug(LOG_TAG,"broadcastreceiver", intent.getAction() + adState.getCurrentState().toString());
			} 
			if ("com.syrodex.sdk.rfmad.cachedbrowser.dismissed".equals(intent.getAction())) { 
				// A return from the browser during a browser-to-interstitial or browser-to-landing
				// transition is reported as onBrowserIntentDismissed. Otherwise, in landing or
				// interstitial state, the full-screen will-dismiss and dismissed events are sent
				// in that order.
				if (adState.isTransitionFromBrowserToInterstitial() || adState.isTransitionFromBrowserToLanding()) {

					if (listener != null) { // user has come back from 'Landing' mode
						listener.onBrowserIntentDismissed();
					}
				} else  if ((adState.isAdInLandingView() || adState.isAdInterstitial()) && listener != null) {
					listener.onFullScreenAdWillDismiss(true);
					listener.onFullScreenAdDismissed(true);
				}
			}
		}
	}

	@Override
	public void sendResponse(String requstedUrl, Bitmap bitmap, String status) {
		if (bitmap != null && creativeView != null) {
			if(creativeView.getTag().equals("image")){
				creativeView = new ImageView(getContext());
				if (bitmap != null) {
					ImageView view = (ImageView) creativeView;
					view.setImageBitmap(bitmap);

				}					
			}

			try{
				// A throw while building the overlay is printed and not reported, so the listener
				// then receives neither onAdLoaded nor onAdLoadFailed.
				displayAd();
			}	catch(Exception exception){
				exception.printStackTrace();	
			}
		}  else {
			notifyAdLoadFailed();
		}
	}

	class ResponseHandler implements Runnable {
		@Override
		public void run() {
			displayAd();
		}
	}

	/**
	 * Sends the fixed "FAILED" reason; the current ad state goes only to the log.
	 */
	private void notifyAdLoadFailed() {
		if(RfmLog.isInfoEnabled()){
		RfmLog.logInfo(LOG_TAG,"adRequestStatus", "Could not preload content for Ad, " + adState.getCurrentState());
		}
		if (listener != null) {
			listener.onAdLoadFailed("FAILED");	
		}
	}
}
