/*
 * Keeps the user's own favorite IDs and friends' favorites for events, shows, artists and
 * performances, and tells listeners when they change. The single instance comes from from(). It
 * reads four comma-joined ID sets and a friends JSON blob from SecurePreferences. The friends JSON
 * becomes a map from ObjectKey to the friends who picked that object, and in Show mode show keys
 * are first remapped through the Shows table. Changes to the user's own favorites go through an
 * Editor: edits are made on copies, and commit() writes only the changed sets back to preferences,
 * swaps them into the manager and then calls the change listeners.
 */
package com.allevan.android.goevent.goframework.manager

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.artists.ArtistEventConstants
import app.artists.NotificationChannels.AlertMode
import com.google.gson.Gson
import com.allevan.android.goevent.gcframework.database.DateFormatter
import com.allevan.android.goevent.gcframework.util.StateLogger
import com.allevan.android.goevent.goframework.binding.PreferenceKeys
import com.allevan.android.goevent.goframework.codec.SecurePreferences
import com.allevan.android.goevent.goframework.data.ContentCache
import com.allevan.android.goevent.goframework.metrics.MetricEvent
import com.allevan.android.goevent.goframework.model.FriendList
import com.allevan.android.goevent.goframework.model.ListItem
import com.allevan.android.goevent.goframework.model.ObjectKey
import com.allevan.android.goevent.modules.store.AddFavorite
import com.allevan.android.goevent.modules.store.ClearFavorite
import com.allevan.android.goevent.modules.store.RemoveFavorite
import com.allevan.android.goevent.modules.store.StoreManager

class GOFavoriteManager private constructor(context: Context, private val types: Int = TYPE_ALL) : Flushable {

    /**
     * Only the application context is kept, so a singleton holding it does not pin an Activity.
     */
    private val context: Context = context.applicationContext
    private val preferences: SecurePreferences = SecurePreferences(PreferenceKeys.getFavorites(), context)
    /**
     * Friends' favorites keyed by object; rebuilt from scratch each time the JSON is re-applied.
     */
    private val favoritesByObject: MutableMap<ObjectKey, Set<ListItem>> = HashMap()
    private var performanceIds: Set<String>
    private var showIds: Set<String>
    private var artistIds: Set<String>
    private var eventIds: Set<String>
    /**
     * Maps a Shows row _id to the ObjectKey it stands for; filled only in Show mode.
     */
    private var showObjectsMap = HashMap<Int, ObjectKey>()
    private val changeListeners = ArrayList<FavoriteChangeListener>()
    private val addedListeners = ArrayList<FavoriteAddedListener>()

    init {
        // Runs before the four ID sets below are assigned, which works only because
        // applyFavoritesJson reads none of them.
        applyFavoritesJson(preferences.getStringNonNull(favoritesJsonKey, ""))
        LocalBroadcastManager.getInstance(context).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                val type = intent.getIntExtra("com.allevan.android.goevent.gcframework.extra.OTA_TYPE", -1)
                // Reloads only for OTA type 0 in Show mode; a missing extra gives -1 and is
                // ignored. Both maps are cleared first so entries from old content do not survive.
                if (type == 0 && ArtistEventConstants.ARTIST_EVENT == AlertMode.Show) {
                    showObjectsMap.clear()
                    favoritesByObject.clear()
                    applyFavoritesJson(preferences.getStringNonNull(favoritesJsonKey, ""))
                }
            }
        }, IntentFilter("com.allevan.android.goevent.gcframework.action.OTA"))

        // A missing or empty preference gives an empty set, never null.
        showIds = loadIds(KEY_SHOWS)
        artistIds = loadIds(KEY_ARTISTS)
        eventIds = loadIds(KEY_EVENTS)
        performanceIds = loadIds(KEY_PERFORMANCES)
    }

    private fun loadShowObjects() {
        val contentCache = ContentCache.getInstance(context)
        // Each row's _id becomes the key. A later row with the same _id overwrites the earlier
        // one, and a null cursor leaves the map unchanged.
        val cursor = DateFormatter.rawQuery(
            contentCache.database,
            "SELECT _id, object_id, object_type FROM Shows"
        )
        if (cursor != null) {
            while (cursor.moveToNext()) {
                val _id = cursor.getInt(0)
                val objectId = cursor.getInt(1)
                val objectType = cursor.getInt(2)
                showObjectsMap[_id] = ObjectKey(objectId, objectType)
            }
            cursor.close()
        }
    }

    private fun notifyAddedListeners() {
        // Listeners run in the order they were added. The same listener added twice runs twice.
        addedListeners.forEach { it.onUserAddedAFavorite() }
    }

    private fun dispatchChange(fromAddition: Boolean) {
        for (listener in changeListeners) {
            listener.onFavoritesChanged(fromAddition)
        }
    }

    /**
     * These getters return copies, so callers cannot change the manager's sets. The Editor relies
     * on this to get snapshots that stay apart from its working sets.
     */
    fun getArtistIds(): Set<String> {
        return artistIds.toSet()
    }

    fun getEventIds(): Set<String> {
        return eventIds.toSet()
    }

    fun getPerformanceIds(): Set<String> {
        return performanceIds.toSet()
    }

    fun getShowIds(): Set<String> {
        return showIds.toSet()
    }

    // Object types: 0 event, 1 show, 2 artist, 3 performance
    fun isFavorite(objectType: Int, objectId: Int): Boolean {
        // IDs are stored as strings, so each check scans the set and parses each entry. Any type
        // outside 0..3 is never a favorite.
        return when (objectType) {
            0 -> isEventFavorite(objectId)
            1 -> isShowFavorite(objectId)
            2 -> isArtistFavorite(objectId)
            3 -> containsId(getPerformanceIds(), objectId)
            else -> false
        }
    }


    fun isShowFavorite(showId: Int): Boolean {
        return containsId(getShowIds(), showId)
    }

    fun isArtistFavorite(artistId: Int): Boolean {
        return containsId(getArtistIds(), artistId)
    }

    fun isEventFavorite(eventId: Int): Boolean {
        return containsId(getEventIds(), eventId)
    }

    /**
     * Returns null, not an empty set, when no friend has favorited the object. Note the ObjectKey
     * argument order is (id, type).
     */
    fun getFavoritesFor(objectType: Int, objectId: Int): Set<ListItem>? {
        return favoritesByObject[ObjectKey(objectId, objectType)]
    }


    /**
     * The JSON is persisted before the in-memory map is rebuilt. showObjectsMap is not cleared
     * here; loadShowObjects overwrites matching _id entries.
     */
    fun saveFavorites(json: String) {
        preferences.edit().putString(favoritesJsonKey, json).apply()
        favoritesByObject.clear()
        applyFavoritesJson(json)
    }

    private fun applyFavoritesJson(favoritesJson: String?) {
        if (ArtistEventConstants.ARTIST_EVENT == AlertMode.Show) loadShowObjects()
        // Null or empty JSON leaves favoritesByObject as it stands, which is empty after the
        // callers' clear().
        if (!TextUtils.isEmpty(favoritesJson)) {
            val friends = Gson().fromJson<FriendList>(favoritesJson, FriendList::class.java)
            // Sharing counts as enabled when the field is absent or exactly "1". Any other value,
            // such as "0", disables it.
            AccountManager.getInstance(context)
                .setShareFavoritesEnabled(friends.shareFavorites == null || friends.shareFavorites == "1")
            val favorites = friends.friends ?: emptyList()
            for (friend in favorites) {
                val objectKeys = friend.objectKeys
                if (objectKeys != null) {
                    for (key in objectKeys) {

                        // Example: in Show mode a key (objectId 5, type 1) whose Shows row 5 has
                        // object_id 42 and object_type 0 is stored under ObjectKey(42, 0). A type
                        // 1 key with no matching row keeps its own key.
                        var _key = key
                        //Check current show favorite mode to map genericFavorite Show event to a specific one.
                        if (ArtistEventConstants.ARTIST_EVENT == AlertMode.Show && showObjectsMap.containsKey(key.objectId) &&
                            key.objectType == 1
                        ) {
                            _key = showObjectsMap[key.objectId]!!
                        }
                        // The existing set is copied and then replaced, so sets handed out earlier
                        // by getFavoritesFor are not changed. Set semantics collapse repeats of
                        // the same friend under one key.
                        val favoriteList = favoritesByObject[_key]?.toMutableSet() ?: HashSet<ListItem>()
                        favoriteList.add(friend)
                        favoritesByObject[_key] = favoriteList
                    }
                }
            }
        }
    }


    private fun loadIds(key: String): Set<String> {
        val joinedIds = preferences.getString(key, null)
        val ids: MutableSet<String> = HashSet<String>()

        if (!joinedIds.isNullOrEmpty()) {
            // Trailing empty pieces are dropped. "3,7," gives {"3","7"}, while an inner empty
            // piece such as in "3,,7" is kept as "".
            val split = joinedIds.split(separator.toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            ids.addAll(split)
        }

        return ids
    }

    /**
     * Each Editor snapshots the current sets when it is created. Edits stay local until commit().
     */
    fun edit(): Editor {
        return Editor(this)
    }

    fun addChangeListener(listener: FavoriteChangeListener) {
        changeListeners.add(listener)
    }

    fun addFavoriteAddedListener(listener: FavoriteAddedListener) {
        addedListeners.add(listener)
    }

    fun removeFavoriteAddedListener(listener: FavoriteAddedListener) {
        addedListeners.remove(listener)
    }

    fun removeChangeListener(listener: FavoriteChangeListener) {
        changeListeners.remove(listener)
    }

    /**
     * Records the change with AccountManager and sends two analytics events. For additions one
     * event carries the type name; the removal event leaves it out. The same bundle of type, id
     * and title is used for both paths.
     */
    fun trackFavoriteChange(title: String, id: Int, type: Int, isFavorite: Boolean) {
        AccountManager.getInstance(context).recordFavoriteChange(id, type, isFavorite)

        val bundle = Bundle()
        bundle.putString("event_type", PreferenceKeys.getSingularTypeName(type))
        bundle.putInt("event_identifier", id)
        bundle.putString("event_title", title)

        if (isFavorite) {
            GOAnalyticsManager.from(context)
                .trackEvent(MetricEvent.FavoritesEvents.trackAdd(title, id.toString(), PreferenceKeys.getSingularTypeName(type)))
            GOAnalyticsManager.from(context).trackEventWithBundle("favorite_added", bundle)
        } else if (!isFavorite) {
            GOAnalyticsManager.from(context)
                .trackEvent(MetricEvent.FavoritesEvents.trackRemove(title, id.toString()))
            GOAnalyticsManager.from(context).trackEventWithBundle("favorite_removed", bundle)
        }
    }

    override fun flush(context: Context) {

    }

    companion object {

        private val TAG = GOFavoriteManager::class.java.simpleName
        private const val TYPE_PERFORMANCE = 1
        private const val TYPE_SHOW = 2
        private const val TYPE_ARTIST = 4
        private const val TYPE_EVENT = 8
        /**
         * Bit flags, not object types. All four bits set gives 15, so by default the Editor loads
         * every set.
         */
        private const val TYPE_ALL = TYPE_PERFORMANCE or (TYPE_SHOW or (TYPE_ARTIST or TYPE_EVENT))
        private const val KEY_PERFORMANCES = "performances"
        private const val KEY_SHOWS = "shows"
        private const val KEY_ARTISTS = "artists"
        private const val KEY_EVENTS = "events"
        private val DEBUG = false
        private var separator = ","
        private var favoritesJsonKey = "friends_favorites_json"
        private var instance: GOFavoriteManager? = null

        /**
         * The instance is created on the first call. Later calls return it and ignore the context
         * passed in.
         */
        @JvmStatic
        fun from(context: Context): GOFavoriteManager {
            if (instance == null) {
                instance = GOFavoriteManager(context.applicationContext)
            }
            return instance!!
        }

        /**
         * Example: ids {"12","abc","7"} and id 7. "12" does not match, "abc" throws on toInt and
         * is skipped, "7" matches, so the result is true. Null or empty sets give false.
         */
        private fun containsId(ids: Set<String>?, id: Int): Boolean {
            if (ids == null) return false
            val iterator = ids.iterator()
            while (iterator.hasNext()) {
                // Entries that are not numbers are skipped
                try {
                    if (iterator.next().toInt() == id) {
                        return true
                    }
                } catch (ignored: Exception) {
                }
            }

            return false
        }
    }

    /**
     * Not thread-aware: the working sets are plain HashSets, and commit() replaces the manager's
     * fields without locking.
     */
    class Editor(private val manager: GOFavoriteManager) {
        /**
         * Working copies that the add and remove methods change.
         */
        private val performanceIds: MutableSet<String> = HashSet()
        private val showIds: MutableSet<String> = HashSet()
        private val artistIds: MutableSet<String> = HashSet()
        private val eventIds: MutableSet<String> = HashSet()
        /**
         * The state at creation time; commit() compares the working sets against these to find
         * which sets changed.
         */
        private var savedPerformanceIds: Set<String> = HashSet()
        private var savedShowIds: Set<String> = HashSet()
        private var savedArtistIds: Set<String> = HashSet()
        private var savedEventIds: Set<String> = HashSet()

        init {
            // Only sets whose bit is in manager.types are loaded. Others start empty in both the
            // working and saved copies.
            if (manager.types and TYPE_PERFORMANCE != 0) {
                performanceIds.addAll(manager.getPerformanceIds())
                savedPerformanceIds = manager.getPerformanceIds()
            }
            if (manager.types and TYPE_SHOW != 0) {
                showIds.addAll(manager.getShowIds())
                savedShowIds = manager.getShowIds()
            }
            if (manager.types and TYPE_ARTIST != 0) {
                artistIds.addAll(manager.getArtistIds())
                savedArtistIds = manager.getArtistIds()
            }
            if (manager.types and TYPE_EVENT != 0) {
                eventIds.addAll(manager.getEventIds())
                savedEventIds = manager.getEventIds()
            }
        }

        /**
         * Tracking and state logging run even when the ID was already present and add returns
         * false. An unknown type changes nothing but is still tracked.
         */
        private fun addToSet(title: String?, type: Int, id: Int): Editor {
            logFavoritesState(true)
            var succeeded = false
            when (type) {
                3 -> succeeded = performanceIds.add(id.toString())
                1 -> succeeded = showIds.add(id.toString())
                2 -> succeeded = artistIds.add(id.toString())
                0 -> succeeded = eventIds.add(id.toString())
                else -> {
                }
            }

            if (DEBUG) {
                Log.d(TAG, "Adding favorite type " + type + ", id: " + id + " " + (if (succeeded) "succeed" else "failed"))
            }
            // A null title is reported as "Unknown title".
            manager.trackFavoriteChange(if (title != null) title else "Unknown title", id, type, true)
            return this
        }

        /**
         * Like addToSet: tracking runs whether or not the ID was actually present.
         */
        private fun removeFromSet(title: String?, type: Int, id: Int): Editor {
            logFavoritesState(false)
            var succeeded = false
            when (type) {
                3 -> succeeded = performanceIds.remove(id.toString())
                1 -> succeeded = showIds.remove(id.toString())
                2 -> succeeded = artistIds.remove(id.toString())
                0 -> succeeded = eventIds.remove(id.toString())
                else -> {
                }
            }

            if (DEBUG) {
                Log.d(TAG, "Removing favorite type " + type + ", id: " + id + " " + (if (succeeded) "succeed" else "failed"))
            }
            manager.trackFavoriteChange(if (title != null) title else "Unknown title", id, type, false)
            return this
        }

        /**
         * Performances (3) are only recorded locally. Shows, artists and events also go to the
         * store at once, before commit().
         */
        fun addFavorite(title: String?, type: Int, id: Int): Editor {

            when (type) {
                3 -> addToSet(title, type, id)
                1 -> {
                    addToSet(title, type, id)
                    StoreManager.from(manager.context).store.dispatch(AddFavorite(id, 1))
                }
                2 -> {
                    addToSet(title, type, id)
                    StoreManager.from(manager.context).store.dispatch(AddFavorite(id, 2))
                }
                0 -> {
                    addToSet(title, type, id)
                    StoreManager.from(manager.context).store.dispatch(AddFavorite(id, 0))
                }
                else -> {
                }
            }

            // Added listeners are told as soon as the add is made, not when it is committed. An
            // unknown type notifies no one.
            if (arrayOf(2, 0, 3, 1).contains(type)) {
                manager.notifyAddedListeners()
            }

            return this
        }

        /**
         * Unlike addFavorite, removal notifies no added listeners. The store gets RemoveFavorite
         * only for types 0, 1 and 2.
         */
        fun removeFavorite(title: String?, type: Int, id: Int): Editor {
            when (type) {
                3 -> removeFromSet(title, type, id)
                1 -> {
                    removeFromSet(title, type, id)
                    StoreManager.from(manager.context).store.dispatch(RemoveFavorite(id, 1))
                }
                2 -> {
                    removeFromSet(title, type, id)
                    StoreManager.from(manager.context).store.dispatch(RemoveFavorite(id, 2))
                }
                0 -> {
                    removeFromSet(title, type, id)
                    StoreManager.from(manager.context).store.dispatch(RemoveFavorite(id, 0))
                }
                else -> {
                }
            }

            return this
        }

        /**
         * Only the working sets are emptied; preferences change only on commit(). The store gets
         * ClearFavorite at once either way.
         */
        fun clearAll() {
            performanceIds.clear()
            showIds.clear()
            artistIds.clear()
            eventIds.clear()
            StoreManager.from(manager.context).store.dispatch(ClearFavorite())
        }

        /**
         * Directly adds the ID to the editor's set without tracking or listener notification; it is saved on commit().
         */
        fun addFavoriteId(type: Int, id: Int) {
            // For an unknown type the ID goes into this throwaway set, so nothing is kept. For
            // known types it goes into the working set with no tracking or added-listener call.
            var set: MutableSet<String> = HashSet()
            when (type) {

                3 -> set = performanceIds
                1 -> {
                    set = showIds
                    StoreManager.from(manager.context).store.dispatch(AddFavorite(id, 1))
                }
                2 -> {
                    set = artistIds
                    StoreManager.from(manager.context).store.dispatch(AddFavorite(id, 2))
                }
                0 -> {
                    set = eventIds
                    StoreManager.from(manager.context).store.dispatch(AddFavorite(id, 0))
                }
                else -> {
                }
            }

            set.add(id.toString())
        }

        /**
         * The total across all four working sets.
         */
        private fun countFavorites(): Int {
            var count = 0
            count += performanceIds.size
            count += showIds.size
            count += artistIds.size
            count += eventIds.size
            return count
        }

        /**
         * Reads the manager's live sets. In commit() this runs before they are swapped, so it
         * gives the pre-commit total.
         */
        private fun countSaved(): Int {
            var count = 0
            count += manager.performanceIds.size
            count += manager.showIds.size
            count += manager.artistIds.size
            count += manager.eventIds.size
            return count
        }

        private fun logFavoritesState(isFavoriteAdded: Boolean) {

            if (isFavoriteAdded) StateLogger.log(
                manager.context,
                StateLogger.Event.FavoritesIn
            ) else StateLogger.log(manager.context, StateLogger.Event.FavoritesOut)
        }

        fun commit() {
            // Built from the same bit flags as types. Example: only shows changed gives 2, so only
            // KEY_SHOWS is rewritten.
            var modifications = 0
            if (performanceIds != savedPerformanceIds) {
                modifications = modifications or TYPE_PERFORMANCE
            }
            if (showIds != savedShowIds) {
                modifications = modifications or TYPE_SHOW
            }
            if (artistIds != savedArtistIds) {
                modifications = modifications or TYPE_ARTIST
            }
            if (eventIds != savedEventIds) {
                modifications = modifications or TYPE_EVENT
            }

            // When no set differs from its snapshot, commit() does nothing: no write, no reminder
            // work and no listener call.
            if (modifications != 0) {
                val editor = manager.preferences.edit()

                if (modifications and TYPE_PERFORMANCE != 0) {
                    editor.putString(KEY_PERFORMANCES, TextUtils.join(separator, performanceIds))
                }
                if (modifications and TYPE_SHOW != 0) {
                    editor.putString(KEY_SHOWS, TextUtils.join(separator, showIds))
                }
                if (modifications and TYPE_ARTIST != 0) {
                    editor.putString(KEY_ARTISTS, TextUtils.join(separator, artistIds))
                }
                if (modifications and TYPE_EVENT != 0) {
                    editor.putString(KEY_EVENTS, TextUtils.join(separator, eventIds))
                }

                // rescheduleAll runs while the manager still holds the old sets and before the
                // preferences edit is applied. buildFavouritesQuery runs only after the new sets
                // are in place.
                val reminderManager = ReminderManager.getInstance(manager.context)
                val reminderEnabled = reminderManager.isEnabled()
                if (reminderEnabled) {
                    reminderManager.rescheduleAll()
                }

                // apply() writes the preferences asynchronously. The in-memory sets below are
                // updated right away.
                editor.apply()

                // More favorites than saved means the change came from an addition
                val count = countFavorites()
                // Example: 3 saved and 4 now gives true. Removing one and adding another leaves
                // equal counts, so the change is reported as not from an addition.
                val savedCount = countSaved()
                val added = count > savedCount

                // The manager takes the Editor's own set objects, not copies. After commit, more
                // edits through this same Editor change the manager's sets directly.
                if (modifications and TYPE_PERFORMANCE != 0) {
                    manager.performanceIds = performanceIds
                }
                if (modifications and TYPE_SHOW != 0) {
                    manager.showIds = showIds
                }
                if (modifications and TYPE_ARTIST != 0) {
                    manager.artistIds = artistIds
                }
                if (modifications and TYPE_EVENT != 0) {
                    manager.eventIds = eventIds
                }
                if (reminderEnabled) {
                    reminderManager.buildFavouritesQuery()
                }

                // Runs only when at least one set changed, passing whether the total grew.
                manager.dispatchChange(added)
            }
        }

    }

    /**
     * Called after a commit() that changed at least one of the four ID sets.
     */
    interface FavoriteChangeListener {
        fun onFavoritesChanged(fromAddition: Boolean)
    }

    /**
     * Called by Editor.addFavorite for types 0 through 3, before any commit().
     */
    interface FavoriteAddedListener {
        fun onUserAddedAFavorite()
    }
}
