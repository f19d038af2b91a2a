package com.welredor.android.network

import io.reactivex.Observable

/** The device's network connectivity, now and as it changes. */
interface NetworkConnectivityProvider {
    fun observeConnectivity(): Observable<ConnectivityState>

    enum class ConnectivityState {
        NOT_CONNECTED,
        CONNECTED
    }
}
