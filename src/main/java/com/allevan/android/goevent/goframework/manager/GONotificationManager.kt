/*
 * Keeps the app's list of event notifications: it loads stored notifications when built, fetches a
 * history list from the server and downloads entries it lacks, and saves every added notification
 * back to the store. Notifications arriving through sendNotification go to a NotificationHandler,
 * whose callback stores, tracks and shows them. While the app is in the background they are posted
 * as system notifications; in the foreground they appear as a dialog on the current activity. The
 * activity lifecycle callbacks keep inBackground and currentActivity up to date, and these decide
 * both how notifications are shown and where openNotification starts screens. Network calls run on
 * the IO dispatcher, and their results return to the main thread before the shared map, list and
 * listeners are touched.
 */
package com.allevan.android.goevent.goframework.manager

import android.app.Activity
import android.app.Application
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.util.Log
import androidx.core.app.NotificationCompat
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.allevan.android.goevent.gcframework.util.ConnectivityHelper
import com.allevan.android.goevent.goframework.binding.InternalLinkResolver
import com.allevan.android.goevent.goframework.binding.LazyHolder
import com.allevan.android.goevent.goframework.binding.PreferenceKeys
import com.allevan.android.goevent.goframework.binding.RequestSigner
import com.allevan.android.goevent.goframework.binding.UrlUtils
import com.allevan.android.goevent.goframework.codec.SecurePreferences
import com.allevan.android.goevent.goframework.metrics.MetricEvent
import com.allevan.android.goevent.goframework.notification.MessageNotification
import com.allevan.android.goevent.goframework.notification.NotificationAdapter
import com.allevan.android.goevent.goframework.notification.NotificationCallback
import com.allevan.android.goevent.goframework.notification.NotificationHandler
import com.allevan.android.goevent.goframework.notification.ReminderNotification
import com.allevan.android.goevent.goframework.notification.history.payload.NotificationHistoryPayload
import com.allevan.android.goevent.goframework.notification.payload.NotificationRecord
import com.allevan.android.goevent.goframework.notification.model.notification.BaseNotification
import com.allevan.android.goevent.root.mobile.MainMobileActivity
import com.allevan.signalfestival.R
import app.shared.ui.common.message.detail.MessageDetailsFragment
import app.artists.DeepLinkRouter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Dispatchers.Main
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.UUID

/**
 * Notification manager for storing, presenting and tracking notifications
 */
class GONotificationManager private constructor(internal val context: Context) : Flushable,
    Application.ActivityLifecycleCallbacks {

    /**
     * Callback for screens that show notifications. onNotificationsUpdated receives a freshly
     * sorted copy after every addNotification; onChanged fires once for each record handled in a
     * history response.
     */
    interface NotificationListener {
        fun onNotificationsUpdated(sortedNotifications: ArrayList<BaseNotification>)
        fun onChanged()
    }

    /**
     * GET and POST are built by appending a path to BASE's value, so changing BASE moves both
     * endpoints.
     */
    enum class Endpoint(val value: String) {
        BASE("https://notification-history.example/prod/"),
        GET(BASE.value + "history-get/demo-event-2020"),
        POST(BASE.value + "history-post/demo-event-2020")
    }

    /**
     * The record list from the most recent history response, or null until a response has been
     * parsed.
     */
    private var reminders: List<NotificationRecord>? = null

    private val KEY_STORE = "notifications_725ce8f5071276699ec1be75ceb21f44"
    private val listeners = arrayListOf<NotificationListener>()
    private val scope = CoroutineScope(Main)
    private var job: Job = Job()
    /**
     * Every known notification keyed by its id, persistent or not; openNotification and
     * handleResponse look entries up here.
     */
    private val hashMappedNotifications = hashMapOf<String, BaseNotification>()
    /**
     * Only persistent notifications, in insertion order; sortedNotifications and listeners see
     * only this list.
     */
    private val nonLinearNotifications = arrayListOf<BaseNotification>()
    internal val textManager: TextManager
        get() = TextManager.getInstance(context)
    /**
     * Plain Gson with a fixed date format; NotificationAdapter is given this instance for the
     * inner parsing.
     */
    internal val baseGson = GsonBuilder()
        .setDateFormat("yyyy-MM-dd HH:mm:ss")
        .create()
    /**
     * Routes every BaseNotification subtype through NotificationAdapter, so stored JSON can be
     * read back into the concrete type.
     */
    private val notificationGson = GsonBuilder()
        .registerTypeHierarchyAdapter(
            BaseNotification::class.java,
            NotificationAdapter(baseGson)
        )
        .create()
    /**
     * The same preference file that isEnabled reads; it also holds the sound and alert-delay
     * settings used below.
     */
    private val settings =
        SecurePreferences("goevent", context)
    private val notificationStore = SecurePreferences(KEY_STORE, context)
    internal var currentActivity: Activity? = null
    /**
     * Starts true, so notifications sent before any activity starts are handled as background
     * ones.
     */
    private var inBackground = true

    /**
     * The companion is given the private constructor reference, so instances come through it
     * rather than by direct construction.
     */
    companion object : LazyHolder<GONotificationManager, Context>(::GONotificationManager) {

        /**
         * Extras put on the launch intent by postSystemNotification so that MainMobileActivity can
         * tell which notification was tapped.
         */
        const val EXTRA_NOTIFICATION_ID =
            "com.allevan.android.goevent.goframework.manager.GONotificationManager.EXTRA_NOTIFICATION_ID"
        const val EXTRA_NOTIFICATION_SENT =
            "com.allevan.android.goevent.goframework.manager.GONotificationManager.EXTRA_NOTIFICATION_SENT"
    }

    init {
        // This only queues a coroutine; any response is handled later on the main thread, so the
        // stored notifications loaded below are normally in the map first.
        fetchNotifications()
        for (pair in notificationStore.all) {
            val value = pair.value
            // Entries with null values are skipped; non-null values are assumed to be JSON strings
            // written by addNotification.
            if (value != null) {
                val notification = notificationGson.fromJson(
                    value as String,
                    BaseNotification::class.java
                )
                if (notification != null) {
                    hashMappedNotifications[pair.key] = notification
                    // Non-persistent notifications are kept in the map only, so they can be opened
                    // by id but never reach listeners.
                    if (notification.isPersistent && !nonLinearNotifications.contains(notification)) {
                        nonLinearNotifications.add(notification)
                    }
                }
            }
        }
    }

    /**
     * Clearing currentActivity on pause means that switching activities leaves no stale activity:
     * the next one sets it again on start or resume.
     */
    override fun onActivityPaused(activity: Activity) {
        inBackground = true
        currentActivity = null
    }

    override fun onActivityResumed(activity: Activity) {
        inBackground = false
        currentActivity = activity
    }

    /**
     * Nothing is held that needs releasing, so flushing does nothing.
     */
    override fun flush(context: Context) {}

    override fun onActivityStarted(activity: Activity) {
        inBackground = false
        currentActivity = activity
    }

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivityDestroyed(activity: Activity) {}

    override fun onActivityCreated(activity: Activity, bundle: Bundle?) {}

    override fun onActivitySaveInstanceState(activity: Activity, bundle: Bundle) {}

    /**
     * If the signer returns null, the Authorization header is sent empty rather than left out.
     */
    private fun buildHistoryRequest(): Request = Request.Builder()
        .header(
            "Authorization",
            RequestSigner.sign(context, "a70c6cf1ca40d32a00c0f0558608e3b6f82e79b9c3c89c2a740e06dbf0d63dff") ?: ""
        )
        .header("Accept", "application/json")
        .url(Endpoint.GET.value)
        .build()

    /**
     * Coroutine Scope: Fetches the notification history from the server.
     */
    private fun fetchNotifications() {
        // Skips the fetch entirely when offline or when the user has turned notifications off;
        // nothing retries it later in this class.
        if (ConnectivityHelper.isOnline(context) && isEnabled) {
            val request =
                buildHistoryRequest()
            // Adding the shared job makes every fetch a child of it, so cancelling that job would
            // stop them all.
            scope.plus(job).launch(Main) {
                val notifJob = async(Dispatchers.IO) {
                    try {
                        val response = OkHttpClient().newCall(request).execute()
                        // The body is read on the IO thread, but handleResponse is switched back
                        // to Main because it mutates the map and calls listeners.
                        response.body?.string()?.let { body ->
                            withContext(Main) { handleResponse(body) }
                        }
                    } catch (e: Exception) {
                        // Failures are only logged at debug level; timeouts, unknown hosts and
                        // refused connections are labelled as connection errors.
                        Log.d(
                            this@GONotificationManager.javaClass.simpleName,
                            when (e) {
                                is SocketTimeoutException,
                                is UnknownHostException,
                                is ConnectException -> "Connection error, " + e.localizedMessage
                                else -> "Caught error, " + e.localizedMessage
                            }
                        )
                    }
                }
                notifJob.await()
            }
        }
    }

    /**
     * Gets the sorted notifications.
     *
     * @return the sorted notifications
     */
    val sortedNotifications: ArrayList<BaseNotification>
        get() = ArrayList(nonLinearNotifications.sortedWith(DateComparator))

    /**
     * Track notification.
     *
     * @param notification the notification
     */
    private fun trackNotification(notification: BaseNotification) {
        // Records a received event with the notification's id and category; sendNotification calls
        // this only for persistent notifications.
        GOAnalyticsManager.from(context).trackEvent(
            MetricEvent.NotificationEvents.trackReceived(
                notification.id,
                notification.category
            )
        )
    }

    /**
     * Gets is enabled.
     *
     * @return the is enabled
     */
    val isEnabled: Boolean
        get() = SecurePreferences(
            "goevent",
            context
        ).getBoolean(PreferenceKeys.getNotification(), true)

    /**
     * Sends a notification.
     *
     * @param handler The notification task that will be used
     */
    fun sendNotification(handler: NotificationHandler<*>) {
        // The config value is a fallback delay: a missing or non-numeric value gives -1. For
        // example, "15" gives 15.
        val configManager=ConfigManager.getInstance(context)

        val defValue = if (configManager.getValue("feature_fav_reminder_default_delay")!=null){
        configManager.getValue("feature_fav_reminder_default_delay")!!.toLongOrNull() ?: -1L
        }else{
            -1L
        }
        // A stored alert time wins over the config default. Stored -1 means no reminder delay;
        // with nothing stored and a config of "15", the result is 15 and the flag is true.
        val delayAfterNow = settings.getLong(
            PreferenceKeys.getAlertTimeBefore(),
            defValue
        ) != -1L
        // Parsed as isEnabled || (reminder && delay set), so reminders still go through when
        // general notifications are disabled, as long as a delay is configured.
        if (isEnabled || handler is ReminderNotification && delayAfterNow) {
            val callback = object : NotificationCallback {
                // inBackground is read again when the handler calls back, so the presentation
                // follows the app's state at delivery time, not at send time.
                override fun acceptNotification(notification: BaseNotification) {
                    addNotification(notification)
                    if (notification.isPersistent) {
                        trackNotification(notification)
                    }
                    if (inBackground) {
                        postSystemNotification(notification)
                    } else if (!inBackground) {
                        showOnUiThread(notification)
                    }
                }

                override fun onError(e: NotificationCallback.NotificationException) {}
            }
            // In the background the handler is asked to deliver; in the foreground it is asked to
            // schedule. Both paths end in the same callback.
            if (inBackground) {
                handler.deliver(context, callback)
            } else if (!inBackground) {
                handler.schedule(context, callback)
            }
        }
    }

    /**
     * Adds the listener.
     *
     * @param listener the listener
     */
    fun addListener(listener: NotificationListener?) {
        // Null is ignored; adding the same listener twice makes it receive every update twice.
        if (listener != null) {
            listeners.add(listener)
        }
    }

    /**
     * Remove the listener.
     *
     * @param listener the listener
     */
    fun removeListener(listener: NotificationListener?) {
        if (listener != null) {
            listeners.remove(listener)
        }
    }

    /**
     * Calls each registered listener's notification update method.
     */
    private fun notifyListeners() {
        // Each listener gets its own copy from sortedNotifications, since the getter builds a new
        // list on every access.
        val list: Iterator<NotificationListener> = listeners.iterator()
        while (list.hasNext()) {
            list.next().onNotificationsUpdated(sortedNotifications)
        }
    }

    /**
     * Posts an Android notification and adds it to the notification center bar.
     *
     * @param notification The notification to post to the notification center.
     */
    private fun postSystemNotification(notification: BaseNotification) {
        val stack = Intent(
            context,
            MainMobileActivity::class.java
        )
        stack.putExtra(
            EXTRA_NOTIFICATION_ID,
            notification.id
        )
        stack.putExtra(EXTRA_NOTIFICATION_SENT, true)
        // Brings an existing MainMobileActivity to the top instead of stacking a new one over it.
        stack.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        // One random value serves as both the PendingIntent request code and the notification id,
        // so each post shows separately and its intent extras are not overwritten.
        val m = UUID.randomUUID().hashCode()
        val playSound = settings.getBoolean(
            PreferenceKeys.getSound(),
            true
        )
        val mBuilder = NotificationCompat.Builder(context, notification.getChannelId(context))
        mBuilder.setSmallIcon(R.drawable.ic_stat_bar)
        mBuilder.setWhen(System.currentTimeMillis())
        mBuilder.setAutoCancel(true)
        // The pattern alternates wait and vibrate in milliseconds: no initial wait, then four 600
        // ms pulses separated by 400 ms pauses.
        mBuilder.setVibrate(
            longArrayOf(
                0,
                600,
                400,
                600,
                400,
                600,
                400,
                600
            )
        )
        // A null sound makes the notification silent; the sound preference defaults to on.
        mBuilder.setSound(if (playSound) Uri.parse("android.resource://" + context.packageName + "/" + R.raw.notification_sound) else null)
        mBuilder.setContentTitle(context.getString(com.telrenia.module.ptbadges.R.string.app_name))
        mBuilder.setContentText(notification.title)
        mBuilder.setTicker(notification.title)
        val contentIntent = PendingIntent.getActivity(context, m, stack, 0)
        mBuilder.setContentIntent(contentIntent)
        val mNotification = mBuilder.build()
        val mNotificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        mNotificationManager.notify(m, mNotification)
    }

    /**
     * Presents the given notification in a dialog box on the screen.
     *
     * @param notification The notification to show in a dialog.
     */
    private fun showOnUiThread(notification: BaseNotification) {
        // With no current activity nothing is shown, though the notification has already been
        // stored by the callback.
        currentActivity?.runOnUiThread(NotificationDialogRunnable(this, notification))
    }

    /**
     * Handles the string response from the notification API server. Parses the
     * response into a list of notification records, fetches the notifications that are not
     * stored yet and updates the timestamps of the known ones.
     *
     * @param responseText The server response containing a JSON object listing each notification
     * to be received.
     */
    private fun handleResponse(responseText: String) {
        // Replaces reminders on every response; a payload without records leaves it null and the
        // loop below is skipped.
        reminders = Gson().fromJson(
            responseText,
            NotificationHistoryPayload::class.java
        ).records
        reminders?.let { notifs ->
            for (notificationRecord: NotificationRecord in notifs) {
                // Only ids not yet in the map are downloaded, using the current locale index to
                // build the URL.
                if (!hashMappedNotifications.containsKey(notificationRecord.notificationId.toString())) {
                    val request: Request = Request.Builder()
                        .url(
                            MessageNotification.buildUrl(
                                LocaleManager.getInstance(context).currentIndex,
                                notificationRecord.notificationId.toString()
                            )
                        )
                        .build()
                    // Each missing notification gets its own coroutine; on a network or parse
                    // failure the result is null and nothing is added.
                    scope.plus(job).launch(Main) {
                        // Downloads the missing notification and stores it
                        val fetchJob = async(Dispatchers.IO) {
                            try {
                                OkHttpClient().newCall(request).execute().body?.string()?.let { body ->
                                    notificationGson.fromJson(body, BaseNotification::class.java)
                                }
                            } catch (e: Exception) {
                                null
                            }
                        }
                        // addNotification saves and announces the download, so it shows up for
                        // listeners once the request completes, after this loop has moved on.
                        fetchJob.await()?.let { addNotification(it) }
                    }
                }
                // The copy holds the same notification objects, so setting timestamps here changes
                // the stored notifications. Ids are compared as integers, and server seconds
                // become milliseconds; for example, 1600000000 becomes 1600000000000.
                sortedNotifications.map {
                    if (notificationRecord.notificationId == it.id.toInt()) {
                        notificationRecord.timestamp?.let { sec ->
                            it.timestamp = sec.toLong() * 1000
                        }
                    }
                }
                sortedNotifications.sortedWith(Comparator { lhs, rhs -> rhs.timestamp.compareTo(lhs.timestamp) })
                // Runs for each record, so a response with three records calls onChanged three
                // times on each listener.
                listeners.forEach { it.onChanged() }
            }
        }
    }

    /**
     * Optionally display or redirect to the given notification.
     *
     * @param id The id of the notification to open.
     */
    fun openNotification(id: String, showMenu: Boolean) {
        // An unknown id gives null. Both the message and URL checks below then fail, so no screen
        // opens, but the click is still tracked with null values.
        val notification = hashMappedNotifications[id]
        notification?.let {
            it.markAsRead()
            // Adding it again saves the read state to the store and tells listeners.
            addNotification(it)
        }
        // URL-only notifications with showMenu open the right menu's second segment now and again
        // through a runnable after one second; the URL screen below still starts as well.
        if (notification?.message.isNullOrEmpty() && showMenu) {
            if (!notification?.url.isNullOrEmpty() && currentActivity is MainMobileActivity) {
                (currentActivity as MainMobileActivity).setRightMenuActiveSegment(1)
                (currentActivity as MainMobileActivity).showRightMenu()
                Handler().postDelayed(ShowRightMenuRunnable(currentActivity as MainMobileActivity), 1000)
            }
        }
        if (notification?.message.isNullOrEmpty() && !notification?.url.isNullOrEmpty()) {
            // An internal link is tried first; otherwise the URL is wrapped as a web page fragment
            // and opened through the deep link router. If both return null, nothing starts.
            val internalIntent = InternalLinkResolver.resolveIntent(context, notification?.url)
                ?: UrlUtils.createWebPage(context, notification?.url, true)?.let {
                    DeepLinkRouter.createIntentWithArgs(
                        context, it.fragmentClass, it.arguments
                    )
                }
           internalIntent?.let { currentActivity?.startActivity(it) }
        } else if (!notification?.message.isNullOrEmpty()) {
            // Missing values are passed as -1 for the date and style, and as null for the strings.
            val args = Bundle().apply {
                putString("com.allevan.android.goevent.extra.GCM_ID", notification?.id)
                putString("com.allevan.android.goevent.extra.EXTRA_MESSAGE", notification?.title)
                putString("com.allevan.android.goevent.extra.EXTRA_BODY", notification?.message)
                putString(
                    "com.allevan.android.goevent.extra.EXTRA_BUTTON_URL", notification?.url
                )
                putString(
                    "com.allevan.android.goevent.extra.EXTRA_BUTTON_LABEL", notification?.buttonLabel
                )
                putLong("com.allevan.android.goevent.extra.DATE", notification?.timestamp ?: -1L)
                putInt(
                    "com.allevan.android.goevent.extra.GCM_TYPE", notification?.style ?: -1
                )
                putString(
                    "com.allevan.android.goevent.extra.PROVIDER", notification?.category
                )
            }

            val intent =
                DeepLinkRouter.createIntentWithArgs(context, MessageDetailsFragment::class.java, args)
            currentActivity?.startActivity(intent)
        }
        GOAnalyticsManager.from(context).trackEvent(
            MetricEvent.NotificationEvents.trackClick(
                notification?.id,
                notification?.category
            )
        )
    }

    /**
     * Adds a new notification to the notification manager, indexed by its notification ID. Notifies
     * all listeners of the change.
     *
     * @param notification Notification to add.
     */
    private fun addNotification(notification: BaseNotification) {
        // The map entry is replaced by id, but the list check depends on BaseNotification
        // equality, so a different object with the same id may be added to the list a second time.
        hashMappedNotifications[notification.id] = notification
        if (notification.isPersistent && !nonLinearNotifications.contains(notification)) {
            nonLinearNotifications.add(notification)
        }
        // The runtime class is passed so that subtype fields are serialized. apply() writes in the
        // background, and the key is the id, so each save overwrites the previous one.
        notificationStore.edit()
            .putString(
                notification.id,
                notificationGson.toJson(
                    notification,
                    notification.javaClass
                )
            ).apply()
        notifyListeners()
    }

    /**
     * A [Comparator] that sorts notifications in descending date/time order.
     */
    private object DateComparator :
        Comparator<BaseNotification> {
        override fun compare(o1: BaseNotification, o2: BaseNotification): Int {
            // Compares the second timestamp to the first, so the newest comes first; equal
            // timestamps compare as equal and keep their relative order in a stable sort.
            return o2.timestamp.compareTo(o1.timestamp)
        }
    }
}
