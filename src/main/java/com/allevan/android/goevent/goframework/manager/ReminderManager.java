/*
 * Schedules and cancels favourite reminders with AlarmManager, each alert firing a chosen delay
 * before a favourite's start date and time. The delay choices come from config in milliseconds
 * with a trailing -1 meaning disabled, and the chosen delay is persisted in secure preferences.
 * refresh first cancels the alerts of all current favourites, then, unless reminders are disabled,
 * queries start dates from the content database and sets an alert for each future one. Each alert
 * is a broadcast to AlertReceiver whose data URI names the show or performance, which lets a later
 * cancel rebuild the same PendingIntent. ARTIST_EVENT chooses between performance/show favourites
 * and event/artist favourites.
 */
package com.allevan.android.goevent.goframework.manager;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import app.artists.ArtistEventConstants;
import app.artists.NotificationChannels.AlertMode;
import com.allevan.android.goevent.gcframework.database.CursorUtils;
import com.allevan.android.goevent.gcframework.database.DateFormatter;
import com.allevan.android.goevent.goframework.binding.PreferenceKeys;
import com.allevan.android.goevent.goframework.binding.TimeConstants;
import com.allevan.android.goevent.goframework.codec.SecurePreferences;
import com.allevan.android.goevent.goframework.data.ContentCache;
import com.allevan.android.goevent.goframework.provider.ScheduleContract;
import com.allevan.android.goevent.goframework.receiver.AlertReceiver;

import java.util.Date;
import java.util.Locale;

public class ReminderManager implements ManagerFlushable {

	private static ReminderManager		instance;

	private Context						appContext;
	private AlarmManager				alarmManager;
	/**
	 * Selectable delays in milliseconds from config; the last entry is always -1, the disabled
	 * option.
	 */
	private long[]						delays;
	private SharedPreferences			preferences;
	/**
	 * Current delay in milliseconds; a negative value disables scheduling. It need not be one of
	 * delays, in which case indexOfDelay returns -1.
	 */
	private long						delay;

	private ReminderManager(Context context) {
		appContext = context.getApplicationContext();
		alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		preferences = new SecurePreferences("goevent", context);
		loadDelays(context);
	}

	private void loadDelays(Context context) {
		ConfigManager configManager = ConfigManager.getInstance(context);
		String reminderDelays = configManager.getValue("feature_fav_reminder_delays");
		if (reminderDelays == null || reminderDelays.isEmpty()) {
			reminderDelays = "0"; //We ensure that there will be always a delay
		}

		// Entries must be plain integers without spaces: "900000,3600000" gives delays [900000,
		// 3600000, -1], while "900000, 3600000" makes Long.valueOf throw NumberFormatException out
		// of the constructor or flush.
		String[] dl = reminderDelays.split(",");

		delays = new long[dl.length + 1];
		for (int i = 0; i < dl.length; i++) {
			delays[i] = Long.valueOf(dl[i]);
		}
		delays[delays.length - 1] = -1; //Add Disabled option
		// The saved choice wins; getDefaultDelay is used only when no delay has been stored.
		delay = preferences.getLong(PreferenceKeys.getAlertTimeBefore(), getDefaultDelay());
	}

	/**
	 * Cancels the pending alerts of all favourites.
	 */
	public void rescheduleAll() {
		// Both branches only cancel; new alerts are set afterwards by buildFavouritesQuery in
		// refresh.
		if (ArtistEventConstants.ARTIST_EVENT == AlertMode.Show) {
			scheduleFromFavourites();
		} else {
			scheduleFromDatabase();
		}
	}

	/**
	 * Cancels the alerts of the favourite performances and shows.
	 */
	private void scheduleFromFavourites() {
		GOFavoriteManager favoriteManager = GOFavoriteManager.from(appContext);
		for (String artistId : favoriteManager.getPerformanceIds()) {
			// Ids that are not numbers cannot form a URI key and are skipped.
			int key = parseIntOr(artistId, -1);
			if (key != -1) {
				// Type 3 maps to the performances URI and type 1 to the shows URI; since types 0
				// to 2 share the shows URI, type 1 cancels show alerts whatever their object_type.
				cancelAlert(3, key);
			}
		}
		for (String eventId : favoriteManager.getShowIds()) {
			int key = parseIntOr(eventId, -1);
			if (key != -1) {
				cancelAlert(1, key);
			}
		}
	}

	/**
	 * Cancels the alerts of the favourite events and artists that have a start date and time.
	 */
	private void scheduleFromDatabase() {
		GOFavoriteManager favoriteManager = GOFavoriteManager.from(appContext);

		// Same query as the event/artist branch of buildFavouritesQuery, so it cancels exactly the
		// rows that branch can schedule.
		String sql = String
				.format(Locale.US,
						"SELECT ShowsExtended.object_type AS FavType, ShowsExtended._id AS FavId, ShowsExtended.object_id AS Id, "
								+ "ShowsExtended.object_title AS Title, ShowsExtended.date_start AS DateStart, ShowsExtended.time_start AS TimeStart "
								+ "FROM ShowsExtended WHERE (ShowsExtended.object_type = %1$d AND ShowsExtended.object_id IN (%3$s)) OR (ShowsExtended.object_type = %2$d AND ShowsExtended.object_id IN (%4$s))",
						0, 2, TextUtils.join(", ", favoriteManager.getEventIds()),
						TextUtils.join(", ", favoriteManager.getArtistIds()));

		// *********** RUN SQL QUERY ************//
		Cursor cursor = DateFormatter.rawQuery(ContentCache.getInstance(appContext).getDatabase(), sql);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				int type = CursorUtils.getInt(cursor, "FavType");
				int favoriteId = CursorUtils.getInt(cursor, "FavId");

				Date favoriteDate = CursorUtils.getDate(cursor, "DateStart");
				Date favoriteTime = CursorUtils.getTime(cursor, "TimeStart");

				// Rows without both a date and a time are never scheduled, so there is nothing to
				// cancel for them.
				if (favoriteDate == null || favoriteTime == null) {
					continue;
				}

				cancelAlert(type, favoriteId);
			}

			cursor.close();
		}
	}

	/**
	 * @see ManagerFlushable#flush(Context)
	 */
	@Override
	public void flush(Context context) {
		// Reloads the delay choices and the saved delay before refreshing, so changed config
		// applies to the rescheduled alerts.
		loadDelays(context);
		refresh();
	}

	public void cancelAlert(int type, int itemSourceId) {
		PendingIntent pendingIntent = buildAlertIntent(type, itemSourceId);
		// Unknown types give no PendingIntent, and nothing is cancelled.
		if (pendingIntent != null) {
			alarmManager.cancel(pendingIntent);
		}
	}

	/**
	 * Refreshes itself, recalculates all events
	 */
	public void refresh() {
		// Cancel comes before schedule, so alerts of favourites still present are set again with
		// the current delay.
		rescheduleAll();
		buildFavouritesQuery();
	}

	public long[] getDelays() {
		return delays;
	}

	public long getDelay() {
		return delay;
	}

	/**
	 * Labels line up by index with getDelays, so label i describes delays[i]; the trailing -1 gets
	 * the disabled label.
	 */
	public static CharSequence[] getDelayLabels(Context context) {
		long[] ds = getInstance(context).getDelays();

		CharSequence[] formats = new CharSequence[ds.length];
		for (int i = 0; i < ds.length; i++) {
			formats[i] = formatDelay(context, ds[i]);
		}
		return formats;
	}

	public int indexOfDelay() {
		for (int i = 0; i < delays.length; i++) {
			if (delays[i] == delay)
				return i;
		}
		return -1;
	}
	
	public Long getDefaultDelay(){
		ConfigManager cm = ConfigManager.getInstance(appContext);
		String reminderDelay = cm.getValue("feature_fav_reminder_default_delay");
		if(reminderDelay == null || reminderDelay.isEmpty()){
			reminderDelay = "0";
		}
		// A non-numeric config value makes Long.parseLong throw NumberFormatException.
		return Long.parseLong(reminderDelay);
	}

	public static String formatDelay(Context context, long delay) {
		int strRes;
		int v;
		// Negative delays show the disabled text. Otherwise the largest unit that fits is used,
		// rounding up: a delay of one and a half MINUTE_MILLIS shows 2 minutes, and one and a half
		// DAY_MILLIS shows 2 days with text 20023.
		if (delay < 0) {
			return TextManager.getInstance(context).getText(51804);
		} else if (delay < TimeConstants.HOUR_MILLIS) {
			v = (int) Math.ceil(delay / (double) TimeConstants.MINUTE_MILLIS);
			strRes = 20009;
		} else if (delay < TimeConstants.DAY_MILLIS) {
			v = (int) Math.ceil(delay / (double) TimeConstants.HOUR_MILLIS);
			strRes = 20008;
		} else if (delay >= TimeConstants.DAY_MILLIS && delay <= TimeConstants.DAY_MILLIS * 5L) {
			v = (int) Math.ceil(delay / (double) TimeConstants.DAY_MILLIS);
			strRes = 20023;
		} else {
			// Beyond five days text 20004 is used and any "< " in it is removed.
			v = (int) Math.ceil(delay / (double) TimeConstants.DAY_MILLIS);
			return TextManager.getInstance(context)
					.getFormattedTextOfType(20004, v, v).replace("< ", "");
		}
		return TextManager.getInstance(context).getFormattedTextOfType(strRes, v, v);
	}

	private PendingIntent buildAlertIntent(int type, int typeId) {
		Uri uri;
		// Types 0 to 2 are shows, 3 is a performance
		switch (type) {
		case 0:
		case 1:
		case 2:
			uri = ScheduleContract.ShowsEntry.CONTENT_URI;
			break;
		case 3:
			uri = ScheduleContract.PerformancesEntry.CONTENT_URI;
			break;
		default:
			return null;
		}

		Intent intent = new Intent(appContext, AlertReceiver.class);
		// The id is appended to the content URI; because intents with different data are distinct,
		// each item gets its own PendingIntent even though all share request code 0.
		Uri alertUri = ContentUris.withAppendedId(uri, typeId);
		intent.setData(alertUri);

		// FLAG_UPDATE_CURRENT reuses an existing PendingIntent for the same URI, so scheduling
		// again replaces that item's alarm and cancelAlert can rebuild the same one to cancel it.
		return PendingIntent.getBroadcast(appContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}

	public void setDelayIndex(int delayIndex) {
		// delayIndex must be within delays; choosing the last index selects -1 and disables
		// reminders.
		setDelay(delays[delayIndex]);
	}

	/**
	 * Stores the new delay and refreshes all alerts when it changed.
	 */
	public void setDelay(long delay) {
		// An unchanged delay returns without saving or refreshing.
		if (delay == this.delay)
			return;
		SharedPreferences.Editor edit = preferences.edit();
		edit.putLong(PreferenceKeys.getAlertTimeBefore(), delay);
		// apply writes asynchronously, while the field is updated right away so refresh uses the
		// new value.
		edit.apply();
		this.delay = delay;
		refresh();
	}

	public static ReminderManager getInstance(Context context) {
		if (instance == null)
			instance = new ReminderManager(context);
		return instance;
	}

	public void resetDelay() {
		// Disabling also refreshes: all favourite alerts are cancelled and buildFavouritesQuery
		// schedules none.
		setDelay(-1);
	}

	public void buildFavouritesQuery() {
		// When disabled, the cancellation done earlier in refresh is the whole result and nothing
		// is scheduled.
		if (delay < 0) {
			return;
		}

		GOFavoriteManager favoriteManager = GOFavoriteManager.from(appContext);

		String sql;
		if (ArtistEventConstants.ARTIST_EVENT == AlertMode.Show) {
			// Performance favourites get FavType 3 so their alerts use the performances URI; show
			// favourites keep their own object_type, which maps to the shows URI. In both parts
			// FavId is the row _id used as the alert key.
			sql = String
					.format(Locale.US,
							"SELECT FavType, FavId, Id, Title, DateStart, TimeStart FROM ( "
									+ "SELECT %1$d AS FavType, Performances._id AS FavId, Artists._id AS Id, Artists.title AS Title, Performances.date_start AS DateStart, Performances.time_start AS TimeStart "
									+ "FROM Performances, Artists " + "WHERE Performances._id IN (%2$s) "
									+ "AND Artists._id = Performances.artist_id " + "UNION ALL "
									+ "SELECT ShowsExtended.object_type AS FavType, ShowsExtended._id AS FavId, ShowsExtended.object_id AS Id, "
									+ "ShowsExtended.object_title AS Title, ShowsExtended.date_start AS DateStart, ShowsExtended.time_start AS TimeStart "
									+ "FROM ShowsExtended WHERE ShowsExtended._id IN (%3$s) )",
							3, TextUtils.join(", ", favoriteManager.getPerformanceIds()),
							TextUtils.join(", ", favoriteManager.getShowIds()));
		} else {
			// Event favourites (object_type 0) and artist favourites (object_type 2) are matched
			// by object_id but keyed by the ShowsExtended _id.
			sql = String
					.format(Locale.US,
							"SELECT ShowsExtended.object_type AS FavType, ShowsExtended._id AS FavId, ShowsExtended.object_id AS Id, "
									+ "ShowsExtended.object_title AS Title, ShowsExtended.date_start AS DateStart, ShowsExtended.time_start AS TimeStart "
									+ "FROM ShowsExtended WHERE (ShowsExtended.object_type = %1$d AND ShowsExtended.object_id IN (%3$s)) OR (ShowsExtended.object_type = %2$d AND ShowsExtended.object_id IN (%4$s))",
							0, 2, TextUtils.join(", ", favoriteManager.getEventIds()),
							TextUtils.join(", ", favoriteManager.getArtistIds()));
		}

		scheduleFromQuery(sql);
	}

	private void scheduleFromQuery(String sql) {
		Cursor cursor = DateFormatter.rawQuery(ContentCache.getInstance(appContext).getDatabase(), sql);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				int performanceFavoriteType = CursorUtils.getInt(cursor, "FavType");
				int performanceId = CursorUtils.getInt(cursor, "FavId");

				Date performanceDate = CursorUtils.getDate(cursor, "DateStart");
				Date performanceTime = CursorUtils.getTime(cursor, "TimeStart");

				if (performanceDate == null || performanceTime == null) {
					continue;
				}

				// Alert time is the combined start date and time in epoch milliseconds minus the
				// delay: a start at T with a delay of 15 MINUTE_MILLIS fires at T minus 15
				// minutes, and scheduleAlert drops times already past.
				scheduleAlert(
						com.allevan.android.goevent.gcframework.util.DateFormatter.combineDateTime(performanceDate, performanceTime).getTime() - delay,
						performanceFavoriteType, performanceId);
			}
			cursor.close();
		}
	}

	public void scheduleAlert(long alertTime, int type, int typeId) {
		if (delay < 0) { // Don't schedule alert if feature is disabled
			return;
		}
		// Past alert times are skipped rather than firing immediately.
		if (alertTime < System.currentTimeMillis()) {
			return;
		}

		PendingIntent pendingIntent = buildAlertIntent(type, typeId);
		if (pendingIntent != null) {
			// From API 23 setAndAllowWhileIdle lets the wake-up alarm fire during Doze idle; older
			// versions use set.
			if (Build.VERSION.SDK_INT >= 23) {
				alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, alertTime, pendingIntent);
			} else {
				alarmManager.set(AlarmManager.RTC_WAKEUP, alertTime, pendingIntent);
			}
		}
	}

	public static String formatDelayWithTitle(Context context, String title, long delay) {
		int strRes;
		int v;
		// Same unit choice as formatDelay but with no disabled or over-five-days case; every delay
		// of at least DAY_MILLIS is shown in days.
		if (delay < TimeConstants.HOUR_MILLIS) {
			v = (int) Math.ceil(delay / (double) TimeConstants.MINUTE_MILLIS);
			strRes = 20011;
		} else if (delay >= TimeConstants.HOUR_MILLIS && delay < TimeConstants.DAY_MILLIS) {
			v = (int) Math.ceil(delay / (double) TimeConstants.HOUR_MILLIS);
			strRes = 20010;
		} else {
			v = (int) Math.ceil(delay / (double) TimeConstants.DAY_MILLIS);
			strRes = 20024;
		}

		// The rounded count is passed on both sides of the title to fill the formatted text.
		return TextManager.getInstance(context).getFormattedTextOfType(strRes, v, title, v);
	}

	/**
	 * Please note this is only a utility function that supresses number format
	 * errors.
	 */
	private static int parseIntOr(String s, int fall) {
		// For example "12" gives 12, while "12a" or null gives fall.
		try {
			return Integer.parseInt(s);
		} catch (NumberFormatException e) {
			return fall;
		}
	}

	// Reminders are always available
	public boolean isEnabled() {
		return true;
	}
}
