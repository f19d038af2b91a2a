package com.welredor.android.config

import com.welredor.android.common.Logger
import com.welredor.android.common.RepositoryAdapter
import com.welredor.android.config.api.ConfigApi
import com.welredor.android.config.api.model.SdkConfiguration
import com.welredor.android.network.NetworkErrorHandler
import io.reactivex.Maybe
import io.reactivex.Observable

/**
 * The project's SDK configuration: the one cached from the last run first, then the one fetched from the
 * CDN (retried while offline), which is cached in its turn.
 */
internal class ConfigProvider(
    private val sdkId: String,
    private val configApi: ConfigApi,
    private val sdkConfigurationAdapter: RepositoryAdapter<SdkConfiguration>,
    private val logger: Logger,
    private val networkErrorHandler: NetworkErrorHandler
) : SdkConfigProvider {

    private val configuration: Observable<SdkConfiguration> =
        Maybe.fromCallable<SdkConfiguration> { sdkConfigurationAdapter.get(KEY_CONFIGURATION) }
            .toObservable()
            .concatWith(
                configApi.getConfiguration(sdkId)
                    .compose(networkErrorHandler.retryWhenConnected())
                    .doOnSuccess { sdkConfigurationAdapter.store(KEY_CONFIGURATION, it) }
                    .toObservable()
                    .doOnError { logger.error("Error fetching configuration", it) }
                    .onErrorResumeNext(Observable.empty())
            )
            .distinctUntilChanged()
            .replay(1)
            .refCount()

    override fun getConfig(): Observable<SdkConfiguration> = configuration

    companion object {
        private const val KEY_CONFIGURATION = "sdkConfiguration"
    }
}
