/*
 * Runs one notification request and appends the parsed results to the manager's
 * sortedNotifications list. invoke starts the network call in an async block on the IO dispatcher
 * and suspends on await, so the caller resumes only after parsing and appending are done. Any
 * exception is caught and logged, so invoke returns normally with nothing added.
 */
package com.allevan.android.goevent.goframework.manager

import android.util.Log
import com.google.gson.reflect.TypeToken
import com.allevan.android.goevent.gcframework.util.GCSyncService
import com.allevan.android.goevent.goframework.notification.model.notification.GCAdvancedNotification
import com.allevan.android.goevent.goframework.notification.model.notification.GoManagerNotification
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import okhttp3.Request
import okhttp3.ResponseBody
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

internal class FetchNotificationsCoroutine(
    private val request: Request,
    private val manager: GONotificationManager
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // The request runs on the IO dispatcher; the caller waits for it to finish
        val job = scope.async(Dispatchers.IO) {
            try {
                // A null body gives a null string, which Gson parses to null, so the forEach below
                // is skipped.
                val responseBody: ResponseBody? = GCSyncService.getHttpClient(manager.context).newCall(request).execute().body
                val stringBody   = responseBody?.string()
                val notifications: List<GCAdvancedNotification>? = manager.baseGson.fromJson(
                    stringBody,
                    object : TypeToken<List<GCAdvancedNotification>>() {}.type
                )
                // Entries are appended in server order and are not sorted here; date.time turns
                // each date into epoch milliseconds.
                notifications?.forEach { notif ->
                    manager.sortedNotifications.add(
                        GoManagerNotification(notif.key, notif.message, notif.date.time, notif, false)
                    )
                }
            } catch (e: Exception) {
                // Timeouts, unknown hosts and refused connections are labelled connection errors,
                // and everything else is logged as a caught error.
                val message: String = when (e) {
                    is SocketTimeoutException, is UnknownHostException, is ConnectException -> "Connection error, " + e.localizedMessage
                    else -> "Caught error, " + e.localizedMessage
                }
                Log.d(manager.javaClass.simpleName, message)
            }
        }

        job.await()
    }
}
