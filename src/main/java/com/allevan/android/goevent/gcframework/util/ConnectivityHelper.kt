/*
 * Wraps the system connectivity service for a one-off online check and for adding or removing a
 * network callback. The same callback object must be passed to unregister as was registered.
 */
package com.allevan.android.goevent.gcframework.util

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkRequest

object ConnectivityHelper {

    @JvmStatic
    fun isOnline(context: Context?): Boolean {
        // A null context, or a service that is not a ConnectivityManager, gives null here, so
        // isOnline returns false instead of throwing.
        val conMgr = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        val info = conMgr?.activeNetworkInfo
        return info != null && info.isConnected
    }

    fun registerNetworkCallback(context: Context, callback: ConnectivityManager.NetworkCallback) {
        // Unlike isOnline, this cast is unchecked, so a wrong service type throws a
        // ClassCastException.
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        manager.registerNetworkCallback(
            NetworkRequest.Builder()
                .build(),
            callback
        )
    }

    fun unregisterNetworkCallback(context: Context, callback: ConnectivityManager.NetworkCallback) {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        manager.unregisterNetworkCallback(callback)
    }
}
