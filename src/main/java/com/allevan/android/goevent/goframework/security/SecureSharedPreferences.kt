/*
 * Stores preferences in an Android SharedPreferences file and passes each key and value it writes
 * through CodecWrapper. Writes go through the inner Editor, which applies crypter.decode to keys
 * and values and saves numbers and booleans as strings. Reads apply crypter.decode to the key,
 * fetch the stored entry, turn it back with crypter.encode, and then parse it. Each typed getter
 * first calls migrateEntry, which converts an entry still stored under its plain key on first
 * read. The class serves as both a SharedPreferences and a PreferenceDataStore; the
 * PreferenceDataStore put methods open an Editor and apply at once.
 */
package com.allevan.android.goevent.goframework.security

import android.annotation.TargetApi
import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import android.preference.PreferenceManager
import android.text.TextUtils

import androidx.preference.PreferenceDataStore
import com.allevan.android.goevent.goframework.codec.CodecWrapper

open class SecureSharedPreferences(private val fileName: String, context: Context) : PreferenceDataStore(),
    SharedPreferences {
    /**
     * Chosen once at construction; see openPrefs. This initializer runs before the init block at
     * the end of the class, so openPrefs must not touch crypter.
     */
    private val prefs: SharedPreferences = openPrefs(context)
    /**
     * Assigned in the init block at the end of the class. Its decode turns plain keys and values
     * into stored form, and its encode turns stored form back, as the encrypt and decrypt helpers
     * below show.
     */
    private val crypter: CodecWrapper

    /**
     * An empty fileName selects the context's default preferences. Any other name opens a private
     * file of that name, so two instances with the same name share storage.
     */
    private fun openPrefs(context: Context): SharedPreferences {
        return if (TextUtils.isEmpty(fileName)) {
            PreferenceManager.getDefaultSharedPreferences(context)
        } else {
            context.getSharedPreferences(fileName, Context.MODE_PRIVATE)
        }
    }

    /**
     * Listeners attach to the underlying file, so the keys they receive are the stored,
     * transformed keys, not the ones callers pass in.
     */
    override fun registerOnSharedPreferenceChangeListener(
        listener: SharedPreferences.OnSharedPreferenceChangeListener
    ) {
        prefs.registerOnSharedPreferenceChangeListener(listener)
    }

    override fun unregisterOnSharedPreferenceChangeListener(
        listener: SharedPreferences.OnSharedPreferenceChangeListener
    ) {
        prefs.unregisterOnSharedPreferenceChangeListener(listener)
    }

    /**
     * True only for an entry present under the key exactly as given and not recognized by
     * crypter.isEncoded; migrateEntry uses this to find data to convert.
     */
    private fun hasUnencryptedKey(key: String): Boolean {
        val rawKeyExists = prefs.contains(key)
        return rawKeyExists && !crypter.isEncoded(key)
    }

    /**
     * The PreferenceDataStore writers each open a fresh Editor and apply asynchronously, so these
     * values are stored in transformed string form like any other write.
     */
    override fun putBoolean(key: String, value: Boolean) {
        edit().putBoolean(key, value).apply()
    }

    override fun putInt(key: String, value: Int) {
        edit().putInt(key, value).apply()
    }

    override fun putString(key: String, value: String?) {
        edit().putString(key, value).apply()
    }

    override fun putStringSet(key: String, values: Set<String>?) {
        edit().putStringSet(key, values).apply()
    }

    /**
     * Looks up only the transformed key, so an entry still under its plain key is not found until
     * a getter migrates it.
     */
    override fun contains(key: String): Boolean {
        return prefs.contains(crypter.decode(key))
    }

    /**
     * Each call returns a new Editor with its own underlying editor; its changes are written only
     * when commit or apply is called on it.
     */
    override fun edit(): SharedPreferences.Editor {
        return Editor()
    }

    /**
     * Each stored key and value is passed through crypter.encode, and pairs where either result is
     * null are dropped. If the value is not a String (a string set, for example) or the transform
     * throws, the entry is kept under its stored key with value.toString(). All values come back
     * as strings, so the caller must parse numbers and booleans.
     */
    override fun getAll(): Map<String, *> {
        val cloaked = prefs.all
        val map: MutableMap<String, String> = HashMap(cloaked.size)
        for ((key, value1) in cloaked) {
            try {
                val revealKey = decrypt(key)
                val value = crypter.encode(value1 as String)
                if (value != null && revealKey != null) {
                    map[revealKey] = value
                }
            } catch (e: Exception) {
                // Entries that cannot be decrypted are returned as stored.
                map[key] = value1.toString()
            }
        }
        return map
    }

    /**
     * Migration runs first so that a plain-key entry is readable below. toBoolean yields true only
     * for "true", ignoring case; a missing entry or a null reveal gives the fallback.
     */
    override fun getBoolean(key: String, fallback: Boolean): Boolean {
        migrateEntry(key, fallback)
        val cloakedValue = prefs.getString(crypter.decode(key), null)
        return if (cloakedValue != null) {
            try {
                decrypt(cloakedValue)?.toBoolean() ?: fallback
            } catch (e: NumberFormatException) {
                throw ClassCastException(e.message)
            }
        } else {
            fallback
        }
    }

    /**
     * Follows the same flow as getBoolean. Since writes store value.toString(), 1.5f is saved as
     * "1.5" and parses back to 1.5f.
     */
    override fun getFloat(key: String, fallback: Float): Float {
        migrateEntry(key, fallback)
        val cloakedValue = prefs.getString(crypter.decode(key), null)
        return if (cloakedValue != null) {
            try {
                decrypt(cloakedValue)?.toFloat() ?: fallback
            } catch (e: NumberFormatException) {
                throw ClassCastException(e.message)
            }
        } else {
            fallback
        }
    }

    override fun getInt(key: String, fallback: Int): Int {
        migrateEntry(key, fallback)
        val cloakedValue = prefs.getString(crypter.decode(key), null)
        return if (cloakedValue != null) {
            try {
                decrypt(cloakedValue)?.toInt() ?: fallback
            } catch (e: NumberFormatException) {
                // A value revealed as "42" returns 42. A value revealed as "abc" raises
                // NumberFormatException, which surfaces as ClassCastException, the exception
                // SharedPreferences getters throw for a type mismatch.
                throw ClassCastException(e.message)
            }
        } else {
            fallback
        }
    }

    override fun getLong(key: String, fallback: Long): Long {
        migrateEntry(key, fallback)
        val cloakedValue = prefs.getString(crypter.decode(key), null)
        return if (cloakedValue != null) {
            try {
                decrypt(cloakedValue)?.toLong() ?: fallback
            } catch (e: NumberFormatException) {
                throw ClassCastException(e.message)
            }
        } else {
            fallback
        }
    }

    /**
     * The fallback is returned only when nothing is stored. If a stored value reveals to null,
     * null is returned instead of the fallback.
     */
    override fun getString(key: String, fallback: String?): String? {
        migrateEntry(key, fallback)
        val decryptedKey = crypter.decode(key)
        val cloakedValue = prefs.getString(decryptedKey, null)
        val revealedValue = decrypt(cloakedValue)
        return if (cloakedValue != null) revealedValue else fallback
    }

    /**
     * Members whose reveal is null are dropped, so the returned set can be smaller than the stored
     * one. A new set is built on each call.
     */
    override fun getStringSet(key: String, fallback: Set<String>?): Set<String>? {
        migrateEntry(key, fallback)
        val cloakedValue = prefs.getStringSet(crypter.decode(key), null)
        if (cloakedValue != null) {
            val revealedSet: MutableSet<String> = HashSet(cloakedValue.size)
            for (value in cloakedValue) {
                val revealedVal = decrypt(value)
                if (revealedVal != null) {
                    revealedSet.add(revealedVal)
                }
            }
            return revealedSet
        }
        return fallback
    }

    /**
     * Maps a plain string to its stored form with crypter.decode; decrypt below is the reverse
     * step through crypter.encode.
     */
    fun encrypt(key: String?): String? {
        return crypter.decode(key)
    }

    fun decrypt(key: String?): String? {
        return crypter.encode(key)
    }

    /**
     * getString returns null only when a stored value reveals to null, and in that case the !!
     * throws NullPointerException; defValue covers a missing entry.
     */
    fun getNonNullString(key: String, defValue: String): String {
        return getString(key, defValue as String?)!!
    }

    /**
     * The body runs only for a plain-key entry. The fallback's runtime type picks the typed read,
     * so a fallback of a different type than the stored value makes that read throw
     * ClassCastException. A null fallback reads the raw map value instead.
     */
    private fun migrateEntry(key: String, defaultObject: Any?) {
        // If a raw value exists, migrate the entry.
        if (hasUnencryptedKey(key)) {
            val value: Any? =
                when (defaultObject) {
                    is String -> prefs.getString(key, defaultObject as String?)
                    is Long -> prefs.getLong(key, defaultObject)
                    is Int -> prefs.getInt(key, defaultObject)
                    is Float -> prefs.getFloat(key, defaultObject)
                    is Boolean -> prefs.getBoolean(key, defaultObject)
                    is MutableSet<*> -> prefs.getStringSet(key, defaultObject as MutableSet<String>?)
                    else -> prefs.all[key]
                }
            // Removing the raw key and rewriting under the transformed key use one editor, so the
            // single apply below writes both together.
            val secureEdit = edit() as Editor
            secureEdit.removeRawKey(key)

            // The value is rewritten with the matching Editor method, which stores numbers and
            // booleans as strings that the typed getters later parse back.
            when (value) {
                is String -> secureEdit.putString(key, value)
                is Long -> secureEdit.putLong(key, value)
                is Int -> secureEdit.putInt(key, value)
                is Float -> secureEdit.putFloat(key, value)
                is Boolean -> secureEdit.putBoolean(key, value)
                is MutableSet<*> -> {
                    @Suppress("UNCHECKED_CAST")
                    secureEdit.putStringSet(key, value as MutableSet<String>?)
                }
            }
            secureEdit.apply()
        }
    }

    inner class Editor : SharedPreferences.Editor {
        /**
         * One underlying editor per Editor instance; every write and remove below is staged on it
         * until commit or apply.
         */
        private val delegate: SharedPreferences.Editor? = prefs.edit()

        /**
         * Removes the key exactly as given, without the transform, so migrateEntry can delete the
         * plain-key entry that remove() would miss.
         */
        fun removeRawKey(key: String): SharedPreferences.Editor {
            delegate?.remove(key)
            return this
        }

        /**
         * Booleans, floats, ints and longs are all stored as the transformed value.toString()
         * under the transformed key. For example, putInt("n", 7) stores decode("7") under
         * decode("n"), so reading them back needs this class's string-parsing getters.
         */
        override fun putBoolean(
            key: String,
            value: Boolean
        ): SharedPreferences.Editor {
            delegate?.putString(crypter.decode(key), crypter.decode(value.toString()))
            return this
        }

        override fun putFloat(
            key: String,
            value: Float
        ): SharedPreferences.Editor {
            delegate?.putString(crypter.decode(key), crypter.decode(value.toString()))
            return this
        }

        override fun putInt(key: String, value: Int): SharedPreferences.Editor {
            delegate?.putString(crypter.decode(key), crypter.decode(value.toString()))
            return this
        }

        override fun putLong(key: String, value: Long): SharedPreferences.Editor {
            delegate?.putString(crypter.decode(key), crypter.decode(value.toString()))
            return this
        }

        /**
         * If the transformed value is null, the underlying editor removes the key, as
         * SharedPreferences does for a null putString.
         */
        override fun putString(key: String, value: String?): SharedPreferences.Editor {
            delegate?.putString(crypter.decode(key), crypter.decode(value))
            return this
        }

        /**
         * Each member is transformed separately, and members that transform to null are dropped. A
         * null set is passed on as null, which removes the entry.
         */
        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        override fun putStringSet(
            key: String,
            values: Set<String?>?
        ): SharedPreferences.Editor {
            var cloakedValues: MutableSet<String>? = null
            if (values != null) {
                cloakedValues = HashSet(values.size)
                for (value in values) {
                    val cloakedValue = crypter.decode(value)
                    if (cloakedValue != null && cloakedValues != null) {
                        cloakedValues.add(cloakedValue)
                    }
                }
            }
            delegate?.putStringSet(crypter.decode(key), cloakedValues)
            return this
        }

        /**
         * Clears the whole underlying file, including entries not written through this class.
         */
        override fun clear(): SharedPreferences.Editor {
            delegate?.clear()
            return this
        }

        /**
         * Removes only the transformed key; a plain-key entry that has not been migrated stays
         * (see removeRawKey).
         */
        override fun remove(key: String): SharedPreferences.Editor {
            delegate?.remove(crypter.decode(key))
            return this
        }

        /**
         * Returns false when there is no underlying editor.
         */
        override fun commit(): Boolean {
            return delegate?.commit() ?: false
        }

        override fun apply() {
            delegate?.apply()
        }
    }

    /**
     * Runs after the prefs initializer because Kotlin executes property initializers and init
     * blocks in textual order; crypter must not be read before this point.
     */
    init {
        crypter = CodecWrapper(context)
    }
}
