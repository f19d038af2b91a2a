/*
 * Decides whether the BelvoVik crowd locator may run, and starts or stops it to match. Tracking
 * needs a configured app key, active consent for the CROWD_CONNECTED vendor, the current date
 * inside the configured event window and no user opt-out in secure preferences. startIfConsented
 * asks for fine location permission, and on a grant startLocationService sets up the notification
 * channel and starts the locator. flush re-checks the rules but passes no activity, so it can stop
 * the locator and never starts it. One instance is shared through getInstance.
 */
package com.allevan.android.goevent.goframework.manager;

import android.Manifest;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import app.artists.NotificationChannels.ChannelType;
import app.artists.NotificationChannels.EventPhase;
import com.allevan.android.goevent.gcframework.database.DateFormatter;
import com.allevan.android.goevent.goframework.binding.PermissionManager;
import com.allevan.android.goevent.goframework.binding.PreferenceKeys;
import com.allevan.android.goevent.goframework.codec.SecurePreferences;
import com.allevan.android.goevent.goframework.evidon.ConsentProvider;
import com.allevan.android.goevent.goframework.evidon.Vendor;
import com.allevan.android.goevent.modules.base.onboarding.steps.OnboardingSteps;
import com.allevan.signalfestival.R;

import java.util.Date;

import net.pelvevik.androidcolocator.BelvoVik;

public class CrowdLocationManager implements ManagerFlushable {
	
	public static final String	TAG							= "f";

	private static CrowdLocationManager instance;
	
	/**
	 * started is true between a start made here and the next stopLocating; permissionGranted is
	 * set by the permission callbacks and gates startLocationService.
	 */
	private boolean 				started 					= false, permissionGranted = false;
	private Context 				appContext;
	private PermissionManager.PermissionCallback	locationListener;
	private final ConsentProvider	consentProvider;

	/**
	 * The context must be non-null; only its application context is kept, and consent is read
	 * through a provider built once from it.
	 */
	private CrowdLocationManager(Context context) {
		this.appContext = context.getApplicationContext();
		this.consentProvider = ConsentProvider.Factory.from(appContext);
	}

	/**
	 * The context is used only on the first call; later calls return the existing instance.
	 */
	public static CrowdLocationManager getInstance(Context context) {
		if (instance == null) {
			instance = new CrowdLocationManager(context);
		}
		return instance;
	}

	public void startIfConsented(FragmentActivity activity) {
		if (canTrack()) {
			requestLocationPermission(activity);
		} else {
			// When tracking is not allowed right now, any running locator is stopped.
			stopLocating();
		}
	}

	public void stopLocating() {
		// instance() is null-checked because no locator may exist yet; started is reset either
		// way.
		BelvoVik belvovik = BelvoVik.instance();
		if (belvovik != null) {
			belvovik.stop();
		}
		started = false;
	}

	/**
	 * When onboarding is supported, requests the permission only if onboarding is finished
	 * and the location permission is already granted
	 */
	private void requestLocationPermission(final FragmentActivity activity) {
		SecurePreferences preferences = new SecurePreferences("goevent", appContext);
		boolean onboardingFinished = preferences.getBoolean(PreferenceKeys.getOnboardingIsFinished(), false);
		// Without onboarding support the request always proceeds. With it, both the finished flag
		// and an already granted permission are needed; for example, onboarding finished but
		// permission not yet granted means no request is made here.
		boolean canContinue = !OnboardingSteps.isSupported();
		
		canContinue = canContinue || (onboardingFinished && PermissionManager.getInstance(activity).hasPermission(Manifest.permission.ACCESS_FINE_LOCATION));
		
		if (canContinue)
		{
			locationListener = new PermissionManager.PermissionCallback(PermissionManager.PermissionType.LOCATION) {

				@Override
				public void moreExplanationsNeeded(String permission, int requestCode) {
					permissionGranted = true;
				}

				@Override
				public void onRequestPermissionsGranted(int requestCode, String[] permissions, int[] grantResults) {
					permissionGranted = true;
					// Only a grant leads to starting the locator.
					startLocationService(activity);
				}

				@Override
				public void onRequestPermissionsRefused(int requestCode, String[] permissions, int[] grantResults) {
					// User has decided to refuse
					permissionGranted = true;
				}
			};

			PermissionManager.getInstance(activity).requestPermission(Manifest.permission.ACCESS_FINE_LOCATION, true, locationListener);
		}
	}

	private void startLocationService(FragmentActivity activity) {

		// Order matters: no start without permission, an already started locator is only
		// re-checked and possibly stopped, and only after that can a new start happen.
		if (!permissionGranted) {
			return;
		}
		
		if (started) {
			if (!canTrack())
				stopLocating();
			return;
		}
		
		if (canTrack()) {
			// A null activity, as passed by flush, never starts the locator.
			if (activity == null) {
				return;
			}
			
			TextManager textManager = TextManager.getInstance(appContext);
			NotificationManager nm = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
			String locatorChannel = ChannelType.BelvoVik.getChannelId(appContext);
			// On API 26 and later the low-importance channel for the locator's service
			// notification is created before the notification info is set; its name and
			// description come from TextManager.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				NotificationChannel notificationChannel = new NotificationChannel(locatorChannel, textManager.getText(800200),
						NotificationManager.IMPORTANCE_LOW);
				notificationChannel.setDescription(textManager.getText(800201));
				nm.createNotificationChannel(notificationChannel);
			}
			BelvoVik.setServiceNotificationInfo((Application) appContext.getApplicationContext(),
					/* title */textManager.getText(800200),
					R.drawable.ic_stat_bar,
					/* channel id */locatorChannel);
			BelvoVik.start(activity.getApplication(), ConfigManager.getInstance(appContext).getValue("pelvevik_appkey"));
			// started is set only after start returns, so an exception thrown by start leaves it
			// false.
			started = true;
			BelvoVik.instance().addAlias("gc_user_id",
					new SecurePreferences("goevent", appContext).getString(PreferenceKeys.getGcUserId(), ""));
		}
	}

	private boolean hasAppKey() {
		return !TextUtils.isEmpty(ConfigManager.getInstance(appContext).getValue("pelvevik_appkey"));
	}

	private boolean isWithinEventDates() {
		
		boolean isWithinDates = false;
		
		ConfigManager manager = ConfigManager.getInstance(appContext);
		Date start = DateFormatter.parseDate(manager.getValue("pelvevik_date_start"));
		Date end = DateFormatter.parseDate(manager.getValue("pelvevik_date_end"));
		// Position of now relative to the configured start and end dates, with zero offsets.
		EventPhase position = manager.computeDatePosition(start, end, 0, 0);
		
		// An Unknown position from the configured dates falls back to the manager's own date
		// position with offsets -1 and 0; in both cases only During counts as inside the window.
		if (position != EventPhase.Unknown) {
			isWithinDates = position == EventPhase.During;
		} else {
			isWithinDates = manager.getDatePositionWithOffsets(-1, 0) == EventPhase.During;
		}
		
		return isWithinDates;
	}

	@Override
	public void flush(Context context) {
		// Passing null means flush can stop a locator that may no longer run but never starts one,
		// and does nothing until permission has been granted.
		startLocationService(null);
	}
	
	public boolean isEnabled() {
		// Both a non-empty app key and active CROWD_CONNECTED consent are required; dates and the
		// user opt-out are checked only by canTrack.
		return hasAppKey() && consentProvider.isVendorActive(Vendor.CROWD_CONNECTED);
	}
	
	private boolean canTrack() {
		// Evaluated on every call, so changes to config, consent, dates or the opt-out flag take
		// effect the next time it is checked.
		return isEnabled() && isWithinEventDates()
				&& !new SecurePreferences("goevent", appContext).getBoolean(PreferenceKeys.getBelvovikDisable(), false);
	}

}
