package com.welredor.android.errors

import com.welredor.android.common.Logger
import com.welredor.android.error.ErrorEntity
import com.welredor.android.errorreporting.api.ErrorApi
import com.welredor.android.network.NetworkConnectivityProvider
import com.welredor.android.network.NetworkErrorHandler
import io.reactivex.Completable
import io.reactivex.Observable

/** Publishes the stored errors while the device is connected, marking each published one. */
internal class ErrorPublisher(
    private val api: ErrorApi,
    private val errorDao: ErrorDao,
    private val connectivityProvider: NetworkConnectivityProvider,
    private val networkErrorHandler: NetworkErrorHandler,
    private val logger: Logger
) {
    fun publish(): Completable =
        connectivityProvider.observeConnectivity()
            .map { it != NetworkConnectivityProvider.ConnectivityState.NOT_CONNECTED }
            .distinctUntilChanged()
            .switchMapCompletable { connected ->
                if (!connected) Completable.complete()
                else errorDao.getUnpublished().flatMapCompletable { errors ->
                    Observable.fromIterable(errors).concatMapCompletable { publish(it) }
                }
            }

    private fun publish(error: ErrorEntity): Completable =
        api.report(
            mapOf(
                "time" to error.time?.time,
                "user_id" to error.userId,
                "domain" to error.domain,
                "error_message" to error.errorMessage,
                "stack_trace" to error.stackTrace,
                "additional_details" to error.additionalDetails,
                "user_agent" to error.userAgent
            )
        )
            .subscribeOn(networkErrorHandler.ioScheduler())
            .doOnComplete { errorDao.markPublished(error.id) }
            .compose(networkErrorHandler.logError { "Error publishing error ${error.id}" })
            .onErrorComplete()
}
