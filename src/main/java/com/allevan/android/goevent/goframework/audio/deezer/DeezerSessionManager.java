/*
 * Keeps one shared DeezerConnect per process plus the signed-in user's profile, stored in
 * SecurePreferences under the Deezer preference key. Login runs authorize, whose
 * AuthDialogListener saves the SDK session and requests the user profile asynchronously;
 * SessionRequestListener then parses it, stores its fields, updates the account-level custom value
 * in the store, informs the caller's AudioCallback, logs analytics and broadcasts a
 * DEEZER_CHANGE_STATUS intent carrying true. Logout clears the stored profile and SDK session and
 * broadcasts the same intent carrying false. The stored status integer drives hasPremium,
 * expireSubscription and the account-level name.
 */
package com.allevan.android.goevent.goframework.audio.deezer;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.deezer.sdk.network.connect.DeezerConnect;
import com.deezer.sdk.network.connect.SessionStore;
import com.deezer.sdk.network.connect.event.DialogListener;
import com.deezer.sdk.network.request.DeezerRequest;
import com.deezer.sdk.network.request.event.DeezerError;
import com.deezer.sdk.network.request.event.RequestListener;
import com.allevan.android.goevent.goframework.binding.PreferenceKeys;
import com.allevan.android.goevent.goframework.codec.SecurePreferences;
import com.allevan.android.goevent.goframework.evidon.GOCrashTracker;
import com.allevan.android.goevent.goframework.manager.GOAnalyticsManager;
import com.allevan.android.goevent.goframework.manager.ImageLoader;
import com.allevan.android.goevent.goframework.manager.PartnerType;
import com.allevan.android.goevent.goframework.manager.ThemeManager;
import com.allevan.android.goevent.goframework.metrics.MetricEvent;
import com.allevan.android.goevent.goframework.metrics2.MetricsProvider;
import com.allevan.android.goevent.modules.base.audio.AudioCallback;
import com.allevan.android.goevent.modules.base.audio.streamingservice.deezer.DeezerUrls;
import com.allevan.android.goevent.modules.store.SetCustomValue;
import com.allevan.android.goevent.modules.store.StoreManager;

import java.io.IOException;
import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class DeezerSessionManager {

	private static final String TAG = DeezerSessionManager.class.getSimpleName();

	/**
	 * Handles the profile response that follows authorization; the activity is held weakly, so
	 * preference writes, analytics and the broadcast are skipped once it is gone, while the
	 * callback is still notified.
	 */
	private class SessionRequestListener implements RequestListener {

		private WeakReference<FragmentActivity> activityRef;
		private AudioCallback listener;

		public SessionRequestListener(FragmentActivity activity, AudioCallback listener) {
			this.activityRef = new WeakReference<FragmentActivity>(activity);
			this.listener = listener;
		}

		public void onComplete(String response, Object requestId) {
			try {
				JSONObject json = new JSONObject(response);
				Bundle userInfos = DeezerUrls.toUserBundle(json);
				saveSession(userInfos);

				// Example: a status of 2 is stored, sets account_level_premium_plus and is sent to
				// Firebase as a premium user; -1 sets account_level_none and sends no user type at
				// all.
				int status = userInfos.getInt("status");

				SetCustomValue crashlyticsRequest = new SetCustomValue("deezer_account_level", accountLevelName(status));
				StoreManager.Companion.from(DeezerSessionManager.this.context).getStore().dispatch(crashlyticsRequest);

				if (this.listener != null) {
					this.listener.onComplete(userInfos);
				}

				Context context = activityRef.get();
				if (context != null) {
					// track analytics
					GOAnalyticsManager analyticsManager = GOAnalyticsManager.Companion.from(context);
					analyticsManager.trackEvent(MetricEvent.AuthenticationEvents.trackLogin(MetricEvent.AuthenticationEvents.AuthenticatorProvider.DEEEZER.getAuthenticatorName()));

					// set deezer user type on analytics
					Bundle deezerUserExtra = new Bundle();
					switch (status) {
						case -1:
							break;
						case 0:
							deezerUserExtra.putString("deezer_user", MetricEvent.DeezerEvents.DeezerAccountType.FREEMIUM.getType());
							break;

						case 1:
						case 2:
						case 3:
							deezerUserExtra.putString("deezer_user", MetricEvent.DeezerEvents.DeezerAccountType.PREMIUM.getType());
							break;
					}

					if (status != -1) {
						GOAnalyticsManager.Companion.from(context).forwardBundle(deezerUserExtra, MetricsProvider.ProviderType.FIREBASE);
					}

					Intent intent = new Intent("com.allevan.android.goevent.goframework.audio.deezer.action.DEEZER_CHANGE_STATUS");
					intent.putExtra("com.allevan.android.goevent.goframework.audio.deezer.DEEZER_CONNECT_STATUS", true);
					intent.addCategory("com.allevan.android.goevent.goframework.audio.deezer.category.DEEZER_STATUS");
					context.sendBroadcast(intent);
				}
			} catch (JSONException e) {
				// If the response is not valid JSON, the error is recorded and the callback gets
				// onError instead of onComplete, with no broadcast.
				Context context = activityRef.get();
				if (context != null) {
					GOCrashTracker.Factory.from(context.getApplicationContext()).recordError(e);
				}

				if (this.listener != null) {
					this.listener.onError();
				}
			}
		}

		private void saveSession(Bundle userInfos) {
			// Copies the six profile fields into the Deezer SecurePreferences, where
			// getAccountStatus later reads status with -1 as its default.
			int status = userInfos.getInt("status");
			String id = userInfos.getString("id");
			String lastname = userInfos.getString("lastname");
			String firstname = userInfos.getString("firstname");
			String email = userInfos.getString("email");
			int old = userInfos.getInt("old");

			Context context = activityRef.get();
			if (context != null) {
				SharedPreferences.Editor editor = new SecurePreferences(PreferenceKeys.getDeezer(), context).edit();
				editor.putInt("status", status).apply();
				editor.putString("id", id).apply();
				editor.putString("lastname", lastname).apply();
				editor.putString("firstname", firstname).apply();
				editor.putString("email", email).apply();
				editor.putInt("old", old).apply();
			}
		}

		public void onException(Exception e, Object requestId) {
			Context context = activityRef.get();
			if (context != null) {
				GOCrashTracker.Factory.from(context.getApplicationContext()).recordError(e);
			}

			if (listener != null) {
				listener.onError();
			}
		}
	}

	/**
	 * Receives the SDK authorization dialog result and holds the activity directly for the session
	 * save and the follow-up profile request.
	 */
	class AuthDialogListener implements DialogListener {

		private FragmentActivity activity;
		private AudioCallback callback;

		private AuthDialogListener(FragmentActivity activity, AudioCallback callback) {
			this.callback = callback;
			this.activity = activity;
		}

		public void onComplete(Bundle values) {
			SessionStore sessionStore = new SessionStore();
			// Persists the SDK session first, so restoreSession can bring it back in a later
			// process, then fetches the profile with empty params.
			sessionStore.save(connect, activity);

			Bundle params = new Bundle();
			SessionRequestListener listener = new SessionRequestListener(activity, callback);
			requestAsync(DeezerUrls.getMeUrl(), params, listener);
		}

		public void onCancel() {
			if (this.callback != null) {
				this.callback.onCancel();
			}
		}

		public void onException(Exception e) {
			GOCrashTracker.Factory.from(activity.getApplicationContext()).recordError(e);
			if (this.callback != null) {
				this.callback.onError();
			}
		}

	}

	private static DeezerSessionManager instance;

	private final DeezerConnect connect;

	/**
	 * Set only through updateContext, which stores the application context and ignores null, so
	 * the singleton does not retain an activity.
	 */
	private Context context;

	public DeezerSessionManager(Context context) {
		// The context must be set before the status is read, because getAccountStatus returns -1
		// while context is null; the saved SDK session is restored last.
		this.connect = new DeezerConnect(context, "YOUR_DEEZER_APP_ID");
		this.updateContext(context);
		SetCustomValue crashlyticsRequest = new SetCustomValue("deezer_account_level", this.accountLevelName(getAccountStatus()));
		StoreManager.Companion.from(context).getStore().dispatch(crashlyticsRequest);
		this.restoreSession();
	}

	public static void resetInstance() {
		instance = null;
	}

	private int getAccountStatus() {
		int status = -1;
		if (this.context != null) {
			SharedPreferences sp = new SecurePreferences(PreferenceKeys.getDeezer(), context);
			status = sp.getInt("status", -1);
		}
		return status;
	}

	private void restoreSession() {
		SessionStore sessionStore = new SessionStore();
		sessionStore.restore(connect, context);
	}

	public boolean hasPremium() {
		int status = this.getAccountStatus();
		return status == 1 || status == 2 || status == 3;
	}

	public boolean expireSubscription() {
		// Moves a stored status of 1 or 2 to 3 and returns true; 3 still counts for hasPremium but
		// maps to account_level_none. Any other status, or no context, writes nothing and returns
		// false.
		if (this.context != null) {
			SharedPreferences sp = new SecurePreferences(PreferenceKeys.getDeezer(), context);
			int status = this.getAccountStatus();
			if (status == 1 || status == 2) {
				sp.edit().putInt("status", 3).apply();

				return true;
			}
		}

		return false;
	}

	private void updateContext(Context context) {
		if (context != null) {
			this.context = context.getApplicationContext();
		}
	}

	public boolean isLoggedIn() {
		return connect != null && connect.isSessionValid();
	}

	public static DeezerSessionManager getInstance(Context context) {
		if (!TextUtils.isEmpty("YOUR_DEEZER_APP_ID")) {
			// The first call builds the instance from the application context; later calls only
			// refresh the stored context, so the DeezerConnect made at construction is reused.
			if (instance == null) {
				instance = new DeezerSessionManager(context.getApplicationContext());
			} else {
				instance.updateContext(context);
			}
		}
		return instance;
	}

	public static DeezerSessionManager from(Context context) {
		return getInstance(context);
	}

	public DeezerLogoProvider getLogo() {
		return logoProvider;
	}

	public DeezerConnect getConnect() {
		return connect;
	}

	private static final String[] SCOPES = new String[]{
			"basic_access",
			"offline_access"
	};

	/**
	 * Uses the activity for SDK logout, preference reset and session clearing, while the final
	 * account-level update reads status through the singleton's own context.
	 */
	public void logout(FragmentActivity activity) {
		if (connect != null) {
			connect.logout(activity);
		}

		SharedPreferences prefs = new SecurePreferences(PreferenceKeys.getDeezer(), activity);
		SharedPreferences.Editor editor = prefs.edit();

		editor.putString("id", "");
		editor.putString("lastname", "");
		editor.putString("firstname", "");
		editor.putString("email", "");
		editor.putInt("old", 0);
		// -1 is the value getAccountStatus also returns when nothing is stored, so hasPremium
		// turns false.
		editor.putInt("status", -1);
		editor.apply();

		SessionStore sessionStore = new SessionStore();
		sessionStore.clear(activity);

		Intent intent = new Intent("com.allevan.android.goevent.goframework.audio.deezer.action.DEEZER_CHANGE_STATUS");
		intent.putExtra("com.allevan.android.goevent.goframework.audio.deezer.DEEZER_CONNECT_STATUS", false);
		intent.addCategory("com.allevan.android.goevent.goframework.audio.deezer.category.DEEZER_STATUS");
		activity.sendBroadcast(intent);

		SetCustomValue crashlyticsRequest = new SetCustomValue("deezer_account_level", this.accountLevelName(getAccountStatus()));
		StoreManager.Companion.from(context).getStore().dispatch(crashlyticsRequest);
	}

	/**
	 * An inner-class instance, so logo lookups use the manager's current context.
	 */
	public DeezerLogoProvider logoProvider = new DeezerLogoProvider();

	public class DeezerLogoProvider {
		public String getLogoName() {
			// Picks the white logo on dark backgrounds and the black one otherwise;
			// getLogoDrawable loads that name from the image cache.
			String result = ThemeManager.getInstance(context).isBackgroundDark() ? "deezer_logo_white" : "deezer_logo_black";
			return result;
		}

		public Drawable getLogoDrawable() {
			return ImageLoader.getInstance(context).getCachedDrawable(getLogoName());
		}
	}

	public void authorize(FragmentActivity activity, AudioCallback listener) {
		// Deezer partner builds add the email scope; other builds request only the base SCOPES.
		if (PartnerType.isDeezer()) {
			this.authorizeWithScopes(activity, listener, new String[]{
					"email"
			});
		} else {
			this.authorizeWithScopes(activity, listener, null);
		}
	}

	public void authorizeWithScopes(FragmentActivity activity, AudioCallback listener, String[] scopes) {
		if (scopes != null) {
			// Example: basic_access and offline_access plus {"email"} give a three-element array
			// in that order, base scopes first.
			String[] mergedScopes = new String[SCOPES.length + scopes.length];
			System.arraycopy(SCOPES, 0, mergedScopes, 0, SCOPES.length);
			System.arraycopy(scopes, 0, mergedScopes, SCOPES.length, scopes.length);

			connect.authorize(activity, mergedScopes, new AuthDialogListener(activity, listener));
		} else {
			connect.authorize(activity, SCOPES, new AuthDialogListener(activity, listener));
		}
	}

	public String requestSync(String path, Bundle params) throws DeezerError, IOException {
		DeezerRequest request = new DeezerRequest(path, params);
		return connect.requestSync(request);
	}

	/**
	 * Used only for the profile request started after authorization completes.
	 */
	private void requestAsync(String path, Bundle params, RequestListener listener) {
		DeezerRequest request = new DeezerRequest(path, params);
		connect.requestAsync(request, listener);
	}

	public String requestSync(DeezerRequest request) throws DeezerError, IOException {
		return connect.requestSync(request);
	}

	/**
	 * Maps the stored status to the custom value name: 0 freemium, 1 premium, 2 premium plus; -1,
	 * 3 and any other value fall to account_level_none.
	 */
	private static String accountLevelName(int logLevel) {
		String name;
		switch (logLevel) {
			case 0:
				name = "account_level_freemium";
				break;
			case 1:
				name = "account_level_premium";
				break;
			case 2:
				name = "account_level_premium_plus";
				break;
			case -1:
			default:
				name = "account_level_none";
				break;
		}
		return name;
	}

}
