/*
 * Uploads stored third-party data usages whenever the device has connectivity, and deletes each
 * usage once the server accepts it or rejects it with a non-retryable status. Reporting starts on
 * each transition to connected and is cancelled when connectivity drops, because
 * switchMapCompletable disposes the running upload. Usages that fail for other reasons stay stored
 * for a later attempt.
 */
package com.welredor.android.thirdparty

import android.database.sqlite.SQLiteBlobTooBigException
import com.welredor.android.common.DebugLogger
import com.welredor.android.common.RetryPolicy
import com.welredor.android.common.logErrors
import com.welredor.android.network.NetworkClient
import com.welredor.android.network.NetworkConnectivityProvider
import com.welredor.android.thirdparty.api.ThirdPartyDataApi
import com.welredor.android.thirdparty.api.model.ThirdPartyDataUsageBody
import com.welredor.android.thirdparty.db.ThirdPartyDataDao
import com.welredor.android.thirdparty.db.model.Usage
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.Single
import retrofit2.HttpException

internal class ThirdPartyDataUsageReporter(
    private val api: ThirdPartyDataApi,
    private val usageDao: ThirdPartyDataDao,
    private val connectivityProvider: NetworkConnectivityProvider,
    private val scheduler: NetworkClient,
    private val logger: DebugLogger
) {
    fun reportWhenConnected(): Completable {
        // Because every connected state maps to true, distinctUntilChanged keeps repeated or
        // differing connected states from restarting an upload that is already running.
        return connectivityProvider.observeConnectivity()
            .map { state -> state != NetworkConnectivityProvider.ConnectivityState.NOT_CONNECTED }
            .distinctUntilChanged()
            .switchMapCompletable { isConnected ->
                when (isConnected) {
                    false -> Completable.complete()
                    true -> reportPendingUsages()
                }
            }
    }

    // Errors
    // - Dao.getUsages() throws SQLiteBlobTooBigException
    private fun reportPendingUsages(): Completable {
        // An oversized row makes getUsages fail with SQLiteBlobTooBigException; the table is then
        // cleared and the stream ends empty, while any other error propagates.
        return usageDao.getUsages()
            .doOnError { e ->
                if (e is SQLiteBlobTooBigException) usageDao.deleteAll()
            }
            .onErrorResumeNext { e: Throwable ->
                if (e is SQLiteBlobTooBigException) Flowable.empty() else Flowable.error(e)
            }
            .filter { it.isNotEmpty() }
            .logErrors(logger, "Attempting to publish usages")
            .flatMapCompletable { usages ->
                Observable.fromIterable(usages)
                    .flatMapCompletable {
                        // Usages in one list are uploaded concurrently, and the list's completable
                        // finishes after all of them, since reportUsage never fails.
                        reportUsage(it)
                    }
            }
    }

    // Errors from the API or Dao.deleteUsage() are logged and swallowed
    private fun reportUsage(usage: Usage): Completable {
        // fromCallable builds the body at subscription time on the I/O scheduler rather than when
        // this method is called.
        return Single.fromCallable { usage.toBody() }
            .flatMapCompletable(api::reportUsage)
            .toSingleDefault(true)
            .subscribeOn(scheduler.ioScheduler())
            .ignoreElement()
            .doOnError { e ->
                if (e is HttpException && RetryPolicy.isNonRetryable(e.code())) usageDao.deleteUsage(usage)
            }
            .doOnComplete {
                usageDao.deleteUsage(usage)
            }
            .compose(scheduler.logError { "Error publishing tpd usage: $usage" })
            .onErrorComplete()
    }

    companion object {
        private fun Usage.toBody(): ThirdPartyDataUsageBody {
            return ThirdPartyDataUsageBody(name, date, data as Map<String, Map<String, List<String>>>)
        }
    }
}
