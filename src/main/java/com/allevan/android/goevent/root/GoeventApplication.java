/*
 * Prepares shared app state once the process starts. It compares the stored version code with the
 * installed one to detect a first run or an update, and clears databases, resources and caches to
 * match. It makes sure a user id exists, sets up SDK helpers and push registration, and collects
 * singleton managers into a list that flushManagers walks later. The stored version is written
 * only after this setup, so if onCreate fails before that, the next start repeats the update
 * cleanup. The memory and terminate callbacks forward to the image loader and a few managers.
 */
package com.allevan.android.goevent.root;

import android.text.TextUtils;

import androidx.multidex.MultiDexApplication;

import com.allevan.android.goevent.goframework.audio.deezer.DeezerSessionManager;
import com.allevan.android.goevent.goframework.authentication.provider.AuthenticationTokenBag;
import com.allevan.android.goevent.goframework.binding.AppInfo;
import com.allevan.android.goevent.goframework.binding.AppStorage;
import com.allevan.android.goevent.goframework.binding.PreferenceKeys;
import com.allevan.android.goevent.goframework.codec.SecurePreferences;
import com.allevan.android.goevent.goframework.data.ContentCache;
import com.allevan.android.goevent.goframework.evidon.GOCrashTracker;
import com.allevan.android.goevent.goframework.facebook.FacebookHelper;
import com.allevan.android.goevent.goframework.firebase.messaging.PushRegistrar;
import com.allevan.android.goevent.goframework.manager.AccountManager;
import com.allevan.android.goevent.goframework.manager.AdManager;
import com.allevan.android.goevent.goframework.manager.AudioPlayerManager;
import com.allevan.android.goevent.goframework.manager.ConfigManager;
import com.allevan.android.goevent.goframework.manager.CrowdLocationManager;
import com.allevan.android.goevent.goframework.manager.DayListManager;
import com.allevan.android.goevent.goframework.manager.DrawableIdCache;
import com.allevan.android.goevent.goframework.manager.Flushable;
import com.allevan.android.goevent.goframework.manager.GOAnalyticsManager;
import com.allevan.android.goevent.goframework.manager.GOFavoriteManager;
import com.allevan.android.goevent.goframework.manager.GONotificationManager;
import com.allevan.android.goevent.goframework.manager.HomeScreenManager;
import com.allevan.android.goevent.goframework.manager.ImageLoader;
import com.allevan.android.goevent.goframework.manager.LocaleManager;
import com.allevan.android.goevent.goframework.manager.LocationTracker;
import com.allevan.android.goevent.goframework.manager.ReminderManager;
import com.allevan.android.goevent.goframework.manager.TagManager;
import com.allevan.android.goevent.goframework.manager.TextManager;
import com.allevan.android.goevent.goframework.manager.ThemeManager;
import com.allevan.android.goevent.goframework.manager.UpdateManager;
import com.allevan.android.goevent.goframework.manager.map.MapManager;
import com.allevan.android.goevent.goframework.manager.rating.RatingManager;
import com.allevan.android.goevent.goframework.ota.GOUpdateService;
import com.allevan.android.goevent.goframework.provider.FeedDatabaseHelper;
import com.allevan.android.goevent.goframework.provider.MultimediaDatabaseHelper;
import com.allevan.android.goevent.goframework.provider.UserDataDatabaseHelper;
import com.allevan.android.goevent.modules.journey.FanJourneyManager;
import com.allevan.android.goevent.modules.ordering.Ordering;
import com.allevan.android.goevent.root.mobile.MainMobileActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.UUID;

public class GoeventApplication extends MultiDexApplication {

	/**
	 * Holds Flushable managers in registration order; flushManagers calls each one's flush in that
	 * order, passing this application.
	 */
	private ArrayList<Flushable> managers = new ArrayList<>();
	private FacebookHelper facebook = FacebookHelper.INSTANCE;

	public void flushManagers() {
		for (Flushable manager : managers) {
			manager.flush(GoeventApplication.this);
		}
	}

	public Class<?> getMainActivityClass() {
		return MainMobileActivity.class;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		final SecurePreferences prefs = new SecurePreferences("goevent", this);
		final int currentVersionCode = AppInfo.shared.getVersionCode(this, 0);
		// -1 means no version was ever stored, which marks a first run. Because -1 is below any
		// real version code, a first run also counts as an update: stored -1 and current 42 make
		// both flags true.
		final int installedVersionCode = prefs.getInt(PreferenceKeys.getApplicationVersion(), -1);
		final boolean applicationUpdated = (installedVersionCode < currentVersionCode);
		final boolean isFirstRun = installedVersionCode == -1;

		final String existingUserId = prefs.getString(PreferenceKeys.getGcUserId(), "");

		if (isFirstRun) {
			// On a first run, the three databases are deleted before any manager below can open
			// them.
			FeedDatabaseHelper.deleteFeedDatabase(this);
			MultimediaDatabaseHelper.deleteMultimediaDatabase(this);
			UserDataDatabaseHelper.deleteUserDataDatabase(this);
		}


		managers.clear();

		// LocaleManager is registered first, ahead of the cleanup and cache load, so it is also
		// flushed first.
		managers.add(LocaleManager.Companion.getInstance(this));

		// Cleanup and update resources
		if (applicationUpdated) {
			// An update wipes the resources directory, clears the content cache, sets the image
			// version and empties the separate secure preferences stored under the GCM key.
			final File resourcesDirectory = new File(AppStorage.getResourcesPath(this));

			// wipe resources directory
			AppStorage.deleteRecursively(resourcesDirectory);

			ContentCache.getInstance(this).clear();

			GOUpdateService.setImageVersion(this);

			new SecurePreferences(PreferenceKeys.getGcmKey(), this).edit().clear().apply();
		}

		// Load cache
		ContentCache.getInstance(this).load();

		// A random id is made only when the stored one is missing or empty. It lives in the main
		// preferences, which an update does not clear, so it survives updates.
		if(TextUtils.isEmpty(existingUserId))
		{
			final String newUserId = UUID.randomUUID().toString();
			prefs.edit().putString(PreferenceKeys.getGcUserId(), newUserId).apply();
		}

		facebook.initSdk(getApplicationContext());

		//Authentication Tokens bag
		AuthenticationTokenBag.INSTANCE.initialize(prefs);

		managers.add(DrawableIdCache.getInstance(this));
		managers.add(GOAnalyticsManager.Companion.from(this));
		managers.add(ConfigManager.getInstance(this));
		managers.add(ImageLoader.getInstance(this));
		managers.add(TextManager.getInstance(this));
		managers.add(GOFavoriteManager.from(this));
		managers.add(UpdateManager.getInstance(this));
		managers.add(ReminderManager.getInstance(this));
		managers.add(AudioPlayerManager.getInstance(this));
		managers.add(HomeScreenManager.getInstance(this));
		managers.add(MapManager.getInstance(this));
		managers.add(DayListManager.getInstance(this));
		managers.add(AdManager.Companion.getInstance(this));
		managers.add(AccountManager.getInstance(this));
		managers.add(TagManager.getInstance(this));
		managers.add(LocationTracker.getInstance(this));
		managers.add(ThemeManager.getInstance(this));
		managers.add(CrowdLocationManager.getInstance(this));
		managers.add(RatingManager.getInstance(this));
		managers.add(Ordering.BasketPersistence.Companion.from(this));
		managers.add(FanJourneyManager.Companion.from(this));

		DeezerSessionManager.resetInstance();

		PushRegistrar.INSTANCE.initSecondaryFirebase(this);
		// Push registration is reset on every process start, not only after updates.
		PushRegistrar.INSTANCE.resetRegistration(this);

		if (applicationUpdated) {
			// Written only when the code increased, so a lower current code never rewrites it or
			// triggers cleanup. Reminders are refreshed after the new version is saved.
			prefs.edit().putInt(PreferenceKeys.getApplicationVersion(), currentVersionCode).apply();

			ReminderManager.getInstance(this).refresh();
		}

		// Track with Crashlytics
		GOCrashTracker.Factory.from(this).setUpCrashlytics();

		// Notification Manager
		registerActivityLifecycleCallbacks(GONotificationManager.Companion.from(this));
		// Both the notification and analytics managers receive activity lifecycle callbacks for
		// every activity.
		registerActivityLifecycleCallbacks(GOAnalyticsManager.Companion.from(this));
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();

		// On low memory, only the image loader's memory is cleared.
		ImageLoader.getInstance(getApplicationContext()).clearMemory();
	}

	@Override
	public void onTerminate() {
		// Android calls onTerminate only in emulated process environments, not on production
		// devices, so this cleanup cannot be relied on there.
		CrowdLocationManager.getInstance(this).stopLocating();

		GOAnalyticsManager.Companion.from(this).dispatchSessionEnd();
		AccountManager.getInstance(this).stopFacebookTracking();

		super.onTerminate();
	}

	@Override
	public void onTrimMemory(final int level) {
		super.onTrimMemory(level);

		// The trim level is passed unchanged, so the image loader decides how much to release.
		ImageLoader.getInstance(getApplicationContext()).trimMemory(level);
	}
}
