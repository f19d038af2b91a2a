package com.allevan.android.goevent.goframework.optinview

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.allevan.android.goevent.gcframework.database.DateFormatter
import com.allevan.android.goevent.goframework.binding.PreferenceKeys
import com.allevan.android.goevent.goframework.codec.SecurePreferences
import com.allevan.android.goevent.goframework.data.ContentCache
import com.allevan.android.goevent.goframework.json.GsonHolder
import com.allevan.android.goevent.goframework.optins.model.NotificationOptIns
import com.allevan.android.goevent.modules.store.ChangeOptIns
import com.allevan.android.goevent.modules.store.StoreManager

/**
 * Helper class to get and save the NotificationOptin list
 */
class NotificationOptInsManager(context: Context?) {

    private val context: Context? = context

    /**
     * Returns null when there is no context, or when nothing is saved and the database gives no
     * cursor. Saved choices always take precedence over the database defaults.
     */
    public fun getOptIns(): LinkedHashMap<Int, NotificationOptIns>? {
        val context = this.context ?: return null

        // Get the optins from the saved preference
        val savedOptins = SecurePreferences("goevent", context)
                .getString(PreferenceKeys.getOptInsNotifications(), null)


        // Optins have already been saved
        if (savedOptins != null) {

            // The anonymous subclass keeps the generic arguments, so Gson rebuilds a LinkedHashMap
            // with Int keys rather than an erased type.
            val type = object : TypeToken<LinkedHashMap<Int, NotificationOptIns>>() {

            }.type

            return GsonHolder.gson.fromJson<LinkedHashMap<Int, NotificationOptIns>>(savedOptins, type)
        }
        // Nothing saved yet, load the default value from the DB
        else {
            return loadOptInsFromDatabase(context)
        }
    }

    /**
     * This must describe the same type that getOptIns reads, or saved data will no longer parse.
     */
    private class WriteOptInsMapType: TypeToken<LinkedHashMap<Int, NotificationOptIns>>() {}

    public fun saveOptIns(optins: LinkedHashMap<Int, NotificationOptIns>) {
        // Save in the preference the optins
        val type = WriteOptInsMapType().type
        val serializedOptins = Gson().toJson(optins, type)

        val context = this.context
        if (context != null) {
            SecurePreferences("goevent", context).putString(PreferenceKeys.getOptInsNotifications(), serializedOptins)

            // Create a set with only the enabled optins
            val enabledOptins = optins.filterValues { it.isChecked }
            // Runs only after the preference is written. An empty key set is dispatched when no
            // opt-in is checked.
            StoreManager.from(context).store.dispatch(ChangeOptIns(enabledOptins.keys))

        }
    }

    // Loads the optins from the database, used when no optins have been saved yet

    private fun loadOptInsFromDatabase(context: Context): LinkedHashMap<Int, NotificationOptIns>? {

        // Get the correct Database
        val database = ContentCache.getInstance(context).database

        // Query on the database to find the NotificationOptins
        val query = "SELECT NotificationOptins._id AS Id, NotificationOptins.label AS Label FROM NotificationOptins"
        val cursor = DateFormatter.rawQuery(database, query)


        // Stays null if the query returns no cursor. The cursor is closed only after every row has
        // been read.
        val optins: LinkedHashMap<Int, NotificationOptIns>? = cursor?.let {
            // The sequence yields the same cursor for each row and is lazy, so each row is read
            // before the next moveToNext. If ids repeat, the key keeps its first position and
            // takes the last row's value.
            val map = LinkedHashMap(generateSequence { if (it.moveToNext()) it else null }
                    .map { NotificationOptIns(it) }.associateBy { it.id })
            it.close()
            map
        }
        return optins
    }
}
