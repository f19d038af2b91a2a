package com.welredor.android.network

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import com.welredor.android.errors.ErrorReporter
import com.welredor.android.network.NetworkConnectivityProvider.ConnectivityState
import io.reactivex.Observable

/** Connectivity from the ConnectivityManager, updated on each connectivity broadcast. */
internal class NetworkConnectivityProviderImpl(
    private val context: Context,
    private val errorReporter: ErrorReporter
) : NetworkConnectivityProvider {

    @Suppress("DEPRECATION")
    private val connectivity: Observable<ConnectivityState> = Observable.create<ConnectivityState> { emitter ->
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                emitter.onNext(currentState())
            }
        }
        context.registerReceiver(receiver, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
        emitter.setCancellable { context.unregisterReceiver(receiver) }
        emitter.onNext(currentState())
    }
        .doOnError { errorReporter.report("Error observing connectivity", it) }
        .distinctUntilChanged()
        .replay(1)
        .refCount()

    override fun observeConnectivity(): Observable<ConnectivityState> = connectivity

    @Suppress("DEPRECATION")
    private fun currentState(): ConnectivityState {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return if (manager.activeNetworkInfo?.isConnected == true) ConnectivityState.CONNECTED else ConnectivityState.NOT_CONNECTED
    }
}
