/*
 * Process-wide singleton that keeps a user's favorite changes in a content-provider table and
 * starts services that sync them and friends' favorites. recordFavoriteChange writes a row marked
 * must_sync, or queues it while a sync runs, which lasts from beginSync to endSync.
 * importFavoritesJson replaces the table with a server list, writes the queue, and rebuilds
 * GOFavoriteManager from the rows marked added. Login, tokens and identity go to a provider chosen
 * once at construction, either Showclix or Facebook. The upid, sync timestamps and the share
 * setting live in two SecurePreferences files.
 */
package com.allevan.android.goevent.goframework.manager;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;
import androidx.preference.Preference;

import com.allevan.android.goevent.gcframework.util.ConnectivityHelper;
import com.allevan.android.goevent.goframework.authentication.provider.AuthenticationProviderInterface;
import com.allevan.android.goevent.goframework.authentication.provider.FacebookAuthenticationProvider;
import com.allevan.android.goevent.goframework.authentication.provider.ShowclixAuthenticationProvider;
import com.allevan.android.goevent.goframework.binding.PreferenceKeys;
import com.allevan.android.goevent.goframework.binding.TimeConstants;
import com.allevan.android.goevent.goframework.codec.SecurePreferences;
import com.allevan.android.goevent.goframework.provider.UserDataContract;
import com.allevan.android.goevent.modules.base.favorites.FavoritesSyncService;
import com.allevan.android.goevent.modules.base.favorites.FriendsFavoritesService;
import com.allevan.android.goevent.modules.login.AccountView;
import com.allevan.android.goevent.modules.login.LoginFragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton class for managing the account synchronisation.
 */
public class AccountManager implements Flushable {
    //
    // Static members.
    //

    private static final String[] ID_PROJECTION = new String[]{
            "_id"
    };

    /**
     * getPendingJson reads these columns by index 0 to 3, so their order matters.
     */
    private static final String[] SYNC_PROJECTION = new String[]{
            "object_id",
            "type",
            "timestamp",
            "added",
            "must_sync"
    };

    /**
     * Index 0 is object_id and index 1 is type; applyAddedFavorites passes them to addFavoriteId
     * as (type, id).
     */
    private static final String[] FAVORITE_PROJECTION = new String[]{
            "object_id",
            "type"
    };

    /**
     * Ten minutes: after this long since sync_time, a non-forced request syncs even when nothing
     * is pending.
     */
    private static final long SYNC_INTERVAL = 10 * TimeConstants.MINUTE_MILLIS;

    /**
     * Five minutes between friends' favorites syncs unless one is forced.
     */
    private static final long FRIENDS_SYNC_INTERVAL = TimeConstants.MINUTE_MILLIS * 5;

    /**
     * Created lazily by getInstance and holds the application context.
     */
    private static AccountManager instance;

    //
    // Members.
    //

    private ArrayList<ContentValues> pendingValues = new ArrayList<>();

    /**
     * Application context, so the singleton keeps no activity alive.
     */
    private Context context;

    /**
     * Chosen once in the constructor; a later change of text 800000 does not replace it.
     */
    private AuthenticationProviderInterface provider;

    /**
     * Holds upid, sync_time and friends_favs_sync_time; clearUpid wipes all three.
     */
    private SharedPreferences syncPrefs;

    private SharedPreferences settingsPrefs;

    private List<Listener> listeners;

    /**
     * True from beginSync until endSync. While it is set, recordFavoriteChange queues rows and
     * syncFavorites starts no second service.
     */
    private boolean syncing = false;

    /**
     * Stored by each requestFullSync; importFavoritesJson forces a friends sync when it is set.
     */
    private boolean shareFavoritesPending;

    /**
     * Set when the friends service starts. Only resetFriendsSync or switchUser clear it, and until
     * then no further friends sync is started.
     */
    private boolean friendsSyncing = false;

    /**
     * True while the table may hold rows still to be sent; it lets syncFavorites skip the interval
     * check.
     */
    private boolean unsynced = false;

    private AccountManager(Context context) {
        this.context = context.getApplicationContext();

        syncPrefs = new SecurePreferences(PreferenceKeys.getGcUser(), this.context);
        settingsPrefs = new SecurePreferences(PreferenceKeys.getFriendsFavoritesPrefs(), this.context);

        ContentResolver resolver = this.context.getContentResolver();

        Cursor c = resolver.query(UserDataContract.FavoriteActionsEntry.CONTENT_URI, ID_PROJECTION, "must_sync = 1 ", null, null);

        if (c != null) {
            // moveToFirst is true only if at least one must_sync row exists, so pending changes
            // from an earlier run still force the next sync.
            unsynced = c.moveToFirst();

            c.close();
        }

        listeners = new ArrayList<>();
        // createProvider reads this.context, so it must run after the field is set.
        provider = createProvider();
    }

    //
    // Singleton.
    //

    public static AccountManager from(Context context) {
        return getInstance(context);
    }

    public static AccountManager getInstance(Context context) {
        // Only the first caller's context is used; later contexts are ignored.
        if (instance == null) {
            instance = new AccountManager(context);
        }

        return instance;
    }

    private void enqueue(ContentValues values) {
        // Queued rows are written by flushPendingValues, which runs from endSync or
        // importFavoritesJson.
        pendingValues.add(values);
    }

    private void applyAddedFavorites() {
        // Rebuilds the favorites from scratch: clear everything, add each row with added = 1, then
        // commit.
        GOFavoriteManager.Editor editor = GOFavoriteManager.from(context).edit();

        editor.clearAll();

        ContentResolver resolver = context.getContentResolver();

        Cursor cursor = resolver.query(UserDataContract.FavoriteActionsEntry.CONTENT_URI, FAVORITE_PROJECTION, "added = 1", null, null);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    editor.addFavoriteId(cursor.getInt(1), cursor.getInt(0));
                } while (cursor.moveToNext());
            }

            cursor.close();
        }

        editor.commit();
     }

    private AuthenticationProviderInterface createProvider() {
        // The text under 800000 is parsed with Boolean.parseBoolean: only "true" (any case) picks
        // Showclix; anything else, including null, picks Facebook.
        if (Boolean.parseBoolean(TextManager.getInstance(context).getText(800000))) {
            return new ShowclixAuthenticationProvider();
        } else {
            FacebookAuthenticationProvider facebookProvider = new FacebookAuthenticationProvider();
            // Token tracking and the user listener keep running until stopFacebookTracking.
            facebookProvider.getAccessTokenTracker().startTracking();
            facebookProvider.registerFacebookUserListener(context);
            return facebookProvider;
        }
    }

    private synchronized void beginSync() {
        this.syncing = true;
    }

    private void flushPendingValues() {
        if (!pendingValues.isEmpty()) {
            // One bulk insert for all queued rows; they keep must_sync = 1, so unsynced becomes
            // true.
            context.getContentResolver().bulkInsert(UserDataContract.FavoriteActionsEntry.CONTENT_URI, pendingValues.toArray(new ContentValues[pendingValues.size()]));
            pendingValues.clear();
            unsynced = true;
        }
    }

    public String getUserJson() {
        return provider.userJson(context);
    }

	public LoginFragment.LoginListener getLoginProvider() {
		// Returns the provider only when it also implements LoginListener; otherwise returns null.
		if (provider instanceof LoginFragment.LoginListener) {
			return (LoginFragment.LoginListener) provider;
		}
		return null;
	}
	
    public String getProviderType() { return provider.getType(); }

    public String getToken() {
        return provider.token(context);
    }

    public String getUserId() {
        return provider.userId(context);
    }

    public String getUserName() {
        return provider.userName(context);
    }

    public int getUpid() {
        // -1 means no upid is stored.
        return syncPrefs.getInt("upid", -1);
    }

    public boolean isUnsynced() {
        return unsynced;
    }

    public boolean isConnected() {
        return provider.isConnected(context);
    }

    public boolean isFavoriteShareEnabled() {
        return ConfigManager.getInstance(context).getBoolean("feature_fav_share");
    }

    public Boolean getShareFavoritesEnabled() {
        String value = settingsPrefs.getString(PreferenceKeys.getShareFavorites(), "1");

        // A missing key defaults to "1" and an empty value also counts as enabled; any other
        // value, such as "0", disables sharing.
        return TextUtils.isEmpty(value) || value.equals("1");
    }

    public boolean hasUpid() {
        // Zero and negative values count as no upid here, while hasNoUpid is true only for -1, so
        // a stored 0 makes both methods false.
        return getUpid() > 0;
    }

    public boolean isFacebookLogin() {
        return provider instanceof FacebookAuthenticationProvider;
    }

    public boolean hasNoUpid() {
        return getUpid() == -1;
    }

    public void logout() { provider.logout(context); }

    public void clearUpid() {
        // Clears the whole sync file, including both timestamps, then marks every row must_sync so
        // the next sync sends them all.
        syncPrefs.edit().clear().apply();

        setUnsynced(true);
    }

    public void stopFacebookTracking() {
        // Does nothing for the Showclix provider.
        if (provider instanceof  FacebookAuthenticationProvider) {
            ((FacebookAuthenticationProvider) provider).getAccessTokenTracker().stopTracking();
            ((FacebookAuthenticationProvider) provider).unregisterFacebookUserListener(context);
        }
    }

    //
    // Public methods
    //

    public synchronized void endSync() {
         // Queued rows are written before the flag drops, inside the same lock, so no change falls
         // between the two steps.
         this.flushPendingValues();

        syncing = false;
    }

    public void requestSync() {
        // Not forced: it runs only when unsynced is set or SYNC_INTERVAL has passed.
        requestSyncNow(false);
    }

    public void requestSyncNow(boolean now) {
        requestFavoritesSync(now, false);
    }

    public void syncFriendsFavorites(boolean forced) {
        // With the last friends sync at time t, a non-forced call at t plus 4 minutes does nothing
        // and one at t plus 6 minutes starts the service. The timestamp is saved before the
        // service starts.
        if (!friendsSyncing && (forced || (System.currentTimeMillis() - syncPrefs.getLong("friends_favs_sync_time", 0)) > FRIENDS_SYNC_INTERVAL)) {
            friendsSyncing = true;
            syncPrefs.edit().putLong("friends_favs_sync_time", System.currentTimeMillis()).apply();

            Intent intent = new Intent(context, FriendsFavoritesService.class);
            context.startService(intent);
        }
    }

    private void syncFavorites(boolean forced, final boolean sendShareFavorites) {
        // When the feature is off, nothing syncs and sync_time is left untouched.
        if (!ConfigManager.getInstance(context).getBoolean("feature_fav_sync")) {
            return;
        }

        if (!syncing && (forced || isUnsynced() || ((System.currentTimeMillis() - syncPrefs.getLong("sync_time", 0)) > SYNC_INTERVAL))) {
            if (!ConnectivityHelper.isOnline(context)) {
                // When offline, records the attempt time, so a non-forced, clean request then
                // waits another full interval.
                setSyncTime(System.currentTimeMillis());
            } else {
                // Set before the service starts, so changes made meanwhile are queued rather than
                // inserted.
                beginSync();
                Intent intent = new Intent(context, FavoritesSyncService.class);
                intent.putExtra("extra_force_sync", forced);
                intent.putExtra("extra_send_share_favorites", sendShareFavorites);

                context.startService(intent);
            }
        }
    }

    public void setUpid(int upid) {
        syncPrefs.edit().putInt("upid", upid).apply();

        // Listeners are notified after the value is stored.
        for (Listener listener : listeners) {
            listener.onUpidChanged(upid);
        }
    }

    /**
     * Synchronized with beginSync and endSync, so each row is either queued or inserted according
     * to the current syncing state.
     */
    public synchronized void recordFavoriteChange(int id, int type, boolean isFavorite) {
        ContentValues values = new ContentValues();
        values.put("object_id", id);
        values.put("type", type);
        values.put("timestamp", System.currentTimeMillis());
        values.put("must_sync", 1);
        // 1 records an addition and 0 a removal; the row is sent on the next sync.
        values.put("added", isFavorite ? 1 : 0);

        if (syncing) {
            enqueue(values);
        } else {
            unsynced = true;
            insertValues(values);
        }
        // the change goes to the account API with the next sync: ask for it now
        requestSync();
    }

    public void resetFriendsSync() {
        friendsSyncing = false;
    }

    public void login(FragmentActivity activity) {
        provider.login(activity);
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    private void insertValues(ContentValues values) {
        context.getContentResolver().insert(UserDataContract.FavoriteActionsEntry.CONTENT_URI, values);
    }

    /**
     * Builds a JSON array of every must_sync row, or returns null when there is none.
     */
    public String getPendingJson() {
        JSONArray array = new JSONArray();

        Cursor c = context.getContentResolver().query(UserDataContract.FavoriteActionsEntry.CONTENT_URI,
                SYNC_PROJECTION, "must_sync = 1 ", null, null);

        if (c != null && c.moveToFirst()) {
            long now = System.currentTimeMillis();

            do {
                try {
                    JSONObject entry = new JSONObject();
                    entry.put("object_id", c.getInt(0));
                    entry.put("object_type", c.getInt(1));
                    // Age in whole seconds: a change made 90,500 ms ago gives 90.
                    entry.put("delta", (now - c.getLong(2)) / 1000);
                    entry.put("is_favorite", c.getInt(3));
                    array.put(entry);
                } catch (Exception e) {
                    /* Will probably never happen, so don't do anything. */
                }
            } while (c.moveToNext());

            c.close();
        } else {
            if (c != null) {
                c.close();
            }
            // When no row is pending, the unsynced flag is cleared as a side effect.
            unsynced = false;
        }

        return (array.length() > 0) ? array.toString() : null;
    }

    /**
     * Updates must_sync on every row of the table, not only the changed ones.
     */
    public synchronized void setUnsynced(boolean dirty) {
        ContentValues value = new ContentValues(1);
        value.put("must_sync", dirty ? 1 : 0);

        context.getContentResolver().update(UserDataContract.FavoriteActionsEntry.CONTENT_URI, value, null, null);

        this.unsynced = dirty;
    }

    /**
     * Replaces the local table with a server list. Each timestamp is in seconds and time is a
     * reference in ms, so each age is moved onto the local clock. For example, time 1,000,000 and
     * timestamp 900 give a delta of 100,000 ms, so the row's timestamp is now minus 100,000.
     */
    public void importFavoritesJson(String json, long time) throws JSONException {
        JSONArray json_favs = new JSONArray(json);
        long now = System.currentTimeMillis();

        int count = json_favs.length();
        ArrayList<ContentValues> valueList = new ArrayList<ContentValues>(count);

        for (int i = 0; i < count; i++) {
            JSONObject obj = json_favs.getJSONObject(i);

            // Entries missing any of the three keys are skipped; a malformed element throws before
            // the table is touched.
            if (!obj.has("object_type") || !obj.has("object_id") || !obj.has("timestamp")) {
                continue;
            }

            long delta = time - obj.getLong("timestamp") * 1000;

            long favTime = now - delta;

            ContentValues values = new ContentValues();
            values.put("object_id", obj.getInt("object_id"));
            values.put("type", obj.getInt("object_type"));
            values.put("timestamp", favTime);
            values.put("must_sync", 0);
            values.put("added", 1);

            valueList.add(values);
        }

        // order is important!
        context.getContentResolver().delete(UserDataContract.FavoriteActionsEntry.CONTENT_URI, null, null);

        ContentValues[] valueArray = valueList.toArray(new ContentValues[valueList.size()]);
        // Server rows go in after the delete and before the queue is written.
        context.getContentResolver().bulkInsert(UserDataContract.FavoriteActionsEntry.CONTENT_URI, valueArray);

        // unsynced is cleared first, and flushPendingValues sets it again if changes were queued
        // during the sync. Those rows therefore survive the replace and are sent next time; the
        // favorites are then rebuilt and sync_time is reset.
        synchronized (this) {
            unsynced = false;
            flushPendingValues();
            applyAddedFavorites();
            setSyncTime(System.currentTimeMillis());
        }


        // Runs outside the lock; a friends sync already in progress still blocks this one.
        if (shareFavoritesPending) {
            syncFriendsFavorites(true);
        }

    }

    private void setSyncTime(long time) {
        syncPrefs.edit().putLong("sync_time", time).apply();
    }

    public void requestFavoritesSync(boolean forced, boolean shouldShare) {
        requestFullSync(forced, shouldShare, false);
    }

    /**
     * Stores the share flag, requests a favorites sync, then makes a non-forced friends sync
     * request.
     */
    public void requestFullSync(boolean forced, boolean shouldShare, final boolean sendShareFavorites) {
        this.shareFavoritesPending = shouldShare;
        syncFavorites(forced, sendShareFavorites);
        syncFriendsFavorites(false);
    }

    public void switchUser(String upid) {
        // Clears the in-progress flag so the new user's friends sync is not blocked.
        friendsSyncing = false;

        GOFavoriteManager.from(context).saveFavorites(upid);

        for (Listener listener : listeners) {
            listener.onUserSwitched();
        }
    }

    public void onLogin(Boolean enableShareFavorite, Boolean shouldSyncFavorites) {
        setShareFavoritesEnabled(enableShareFavorite);
        // A zero timestamp lets the friends interval check pass at once.
        syncPrefs.edit().putLong("friends_favs_sync_time", 0).apply();

        requestFullSync(true, shouldSyncFavorites, true);
    }

    public void setShareFavoritesEnabled(Boolean shouldEnable) {
        if (shouldEnable == null) {
            // Stores null, which getShareFavoritesEnabled reads through its "1" default or empty
            // check as enabled.
            settingsPrefs.edit().putString(PreferenceKeys.getShareFavorites(), null).apply();
        } else {
            settingsPrefs.edit().putString(PreferenceKeys.getShareFavorites(), shouldEnable ? "1" : "0").apply();
        }
    }

    public Preference createAccountPreference(Preference preference, AuthenticationProviderInterface.OnLogin listener) {
        return provider.accountPreference(preference, listener);
    }

    public AccountView createAccountView(FragmentActivity activity) {
        return provider.accountView(activity);
    }

    public void removeLoginListener(AuthenticationProviderInterface.OnLogin listener) {
        provider.removeServiceLoginListener(listener);
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    @Override
    public void flush(Context context) {
        // Nothing to do.
    }

    //
    // Interfaces.
    //

    public interface Listener {
        /**
         * Called after setUpid has stored the new value.
         */
        void onUpidChanged(int upid);
        /**
         * Called after switchUser has saved favorites for the new upid.
         */
        void onUserSwitched();
    }
}
