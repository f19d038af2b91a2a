package com.welredor.android.network

import com.squareup.moshi.JsonAdapter
import com.welredor.android.common.Logger
import com.welredor.android.common.RetryPolicy
import com.welredor.android.common.model.RequestError
import com.welredor.android.errors.ErrorReporter
import com.welredor.android.network.NetworkConnectivityProvider.ConnectivityState
import io.reactivex.CompletableTransformer
import io.reactivex.Flowable
import io.reactivex.Scheduler
import io.reactivex.SingleTransformer
import io.reactivex.schedulers.Schedulers
import retrofit2.HttpException
import java.util.concurrent.TimeUnit

/**
 * Retries failed requests: a client error (4xx) fails at once; other errors are retried with a growing
 * delay (from [retryBaseTimeInMs]), each retry waiting until the device is connected.
 */
internal class NetworkErrorHandler(
    private val connectivityProvider: NetworkConnectivityProvider,
    private val errorAdapter: JsonAdapter<RequestError>,
    private val logger: Logger,
    private val errorReporter: ErrorReporter,
    private val retryBaseTimeInMs: Long
) : NetworkClient {

    override fun ioScheduler(): Scheduler = Schedulers.io()

    override fun logError(message: () -> String): CompletableTransformer = CompletableTransformer {
        it.doOnError { e -> logger.error("${message()}: ${describe(e)}", e) }
    }

    fun <T> retryWhenConnected(): SingleTransformer<T, T> = SingleTransformer { single ->
        single.subscribeOn(ioScheduler()).retryWhen { errors ->
            errors.zipWith(Flowable.range(1, MAX_RETRIES + 1), { e: Throwable, attempt: Int -> e to attempt })
                .flatMap { (e, attempt) ->
                    if (attempt > MAX_RETRIES || (e is HttpException && RetryPolicy.isNonRetryable(e.code()))) {
                        Flowable.error<Any>(e)
                    } else {
                        Flowable.timer(retryBaseTimeInMs * (1L shl (attempt - 1)), TimeUnit.MILLISECONDS)
                            .flatMap { connectivityProvider.observeConnectivity().toFlowable(io.reactivex.BackpressureStrategy.LATEST) }
                            .filter { it != ConnectivityState.NOT_CONNECTED }
                            .take(1)
                    }
                }
        }
    }

    private fun describe(e: Throwable): String =
        (e as? HttpException)?.response()?.errorBody()?.string()
            ?.let { body -> runCatching { errorAdapter.fromJson(body)?.message }.getOrNull() ?: body }
            ?: e.toString()

    companion object {
        private const val MAX_RETRIES = 5
    }
}
