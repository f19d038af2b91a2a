/*
 * Holds the app-wide ReKotlin store. At startup it restores the store from encrypted preferences,
 * then saves it again once changes settle. Each new state restarts a ten-second timer on the main
 * thread. When the timer fires, the state is written as Gson JSON and, if the config flag allows,
 * sent to the user-state service, whose callback dispatches CleanSyncable. The action creators do
 * their work as side effects and return an action only when a state change should follow.
 */
package com.allevan.android.goevent.modules.store

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.os.Handler
import android.os.Looper
import android.telephony.TelephonyManager
import com.github.salomonbrys.kotson.fromJson
import com.github.salomonbrys.kotson.registerTypeAdapter
import com.google.gson.GsonBuilder
import com.allevan.android.goevent.goframework.codec.SecurePreferences
import com.allevan.android.goevent.goframework.evidon.GOCrashTracker
import com.allevan.android.goevent.goframework.manager.ConfigManager
import com.allevan.android.goevent.goframework.binding.PreferenceKeys
import com.allevan.android.goevent.modules.store.userState.callUserState
import java.lang.ref.WeakReference
import org.rekotlin.Action
import org.rekotlin.Store
import org.rekotlin.StoreSubscriber
import org.rekotlin.StoreType

/**
 * Use the StoreManager to store state data that is needed somewhere in the app/module and that needs to persist.
 */
class StoreManager(private val context: WeakReference<Context>, val store: Store<RootState> = Store<RootState>(
    reducer = ::goeventReducer,
    state = null,
    middleware =  listOf(actionLoggingMiddleware, stateLoggingMiddleware)
)) : StoreSubscriber<RootState> {

    companion object {
        @SuppressLint("StaticFieldLeak")
        private lateinit var instance: StoreManager

        /**
         * Get an instance of the StoreManager.
         * This will always return the same StoreManager instance.
         *
         * IMPORTANT: pass a long-lived context here (Application Scope).
         */
        fun from(context: Context): StoreManager {
            // Only the first call builds the instance; the context passed on any later call is
            // ignored.
            if (!Companion::instance.isInitialized) {
                instance = StoreManager(WeakReference(context))
            }
            return instance
        }
    }

    /**
     * The handler uses the main looper, so the debounced save and sync run on the main thread.
     */
    private val handler = Handler(Looper.getMainLooper())
    private val quietTimeMilliseconds: Long = 10000

    /**
     * Runs once the store has been quiet for quietTimeMilliseconds; the state is persisted before
     * the sync is dispatched.
     */
    private val debounceRunnable = Runnable {
        store.dispatch(::persistActionCreator)
        // The user state is only sent when the "user_state_enabled" config property is true.
        if (isUserStateEnabled) {
            store.dispatch(::sendToUserStateActionCreator)
        }
    }

    private val isUserStateEnabled: Boolean
        get() = context.get()?.let { ConfigManager.getInstance(it).getBoolean("user_state_enabled") } ?: false

    /**
     * Subscribing first lets the state changes caused by the dispatches below reach newState and
     * schedule a save.
     */
    init {
        store.subscribe(this)
        store.dispatch(::restoreActionCreator)
        store.dispatch(::setInfoActionCreator)
    }

    fun persistActionCreator(state: RootState?, store: StoreType<RootState>): Action? {
        // Saves the whole state under the root-state key, then returns null so no further action
        // is dispatched.
        GsonBuilder().create().toJson(state)?.let { json ->
            context.get()?.let {
                SecurePreferences("goevent", it)
                    .edit()
                    .putString(PreferenceKeys.getRootState(), json)
                    ?.apply()
            }
        }
        return null
    }

    private fun restoreActionCreator(state: RootState?, store: StoreType<RootState>): Action? {
        context.get()?.let {
            SecurePreferences("goevent", it)
                .getString(PreferenceKeys.getRootState(), null)?.let { json ->
                    try {
                        // This return leaves restoreActionCreator from inside the inline lets; a
                        // parse failure is recorded and the method falls through to null.
                        GsonBuilder().create().fromJson<RootState>(json)?.let { state ->
                            return Restore(state)
                        }
                    } catch (e: Exception) { GOCrashTracker.from(it).recordError(e) }
                }
        }
        return null
    }

    fun sendToUserStateActionCreator(state: RootState?, store: StoreType<RootState>): Action? {
        val gson = GsonBuilder()
            .registerTypeAdapter<RootState>(rootStateSerializer)
            .create()
            .toJson(state)
        // Uses rootStateSerializer rather than the plain Gson form used for persisting; the state
        // is marked clean only in the callback.
        if (gson != null) {
            context.get()?.let {
                callUserState(context = it, jsonState = gson) { store.dispatch(CleanSyncable()) }
            }
        }
        return null
    }

    private fun setInfoActionCreator(state: RootState?, store: StoreType<RootState>): Action? {
        context.get()?.let { context ->
            try {
                val appInfo = context.packageManager.getPackageInfo(context.packageName, 0)
                // Version is dispatched directly while the carrier goes out as the return value,
                // so SetVersion is applied first.
                store.dispatch(SetVersion(appInfo.versionName, appInfo.versionCode))

                (context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager)?.networkOperatorName?.let {
                    // An empty or whitespace-only operator name is stored as null.
                    return SetCarrier(if (it.isBlank()) null else it)
                }
            } catch (e: PackageManager.NameNotFoundException) {
            }
        }

        return null
    }

    /**
     * Dispatch persist action manually.
     */
    fun persist() {
        store.dispatch(::persistActionCreator)
    }

    /**
     * Each new state cancels the pending run and starts the wait again: changes at 0 s, 4 s and 7
     * s lead to one save at 17 s.
     */
    override fun newState(state: RootState) {
        handler.removeCallbacksAndMessages(null)
        handler.postDelayed(debounceRunnable, quietTimeMilliseconds)
    }
}
