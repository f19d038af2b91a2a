package com.welredor.android.lookalike

import com.welredor.android.common.RepositoryAdapter
import com.welredor.android.lookalike.api.LookalikeDataApi
import com.welredor.android.lookalike.api.model.LookalikeData
import com.welredor.android.network.NetworkErrorHandler
import com.welredor.android.storage.SessionIdProviderImpl
import io.reactivex.Completable

/** Fetches the project's lookalike models and keeps them in the repository. */
internal class LookalikeDataProvider(
    private val sdkId: String,
    private val api: LookalikeDataApi,
    private val sessionIdProvider: SessionIdProviderImpl,
    private val adapter: RepositoryAdapter<LookalikeData>,
    private val networkErrorHandler: NetworkErrorHandler
) {
    fun fetch(): Completable =
        api.getLookalikeData(sdkId)
            .compose(networkErrorHandler.retryWhenConnected())
            .doOnSuccess { adapter.store(KEY_LOOKALIKE_DATA, it) }
            .ignoreElement()
            .compose(networkErrorHandler.logError { "Error fetching lookalike data" })
            .onErrorComplete()

    companion object {
        private const val KEY_LOOKALIKE_DATA = "lookalikeData"
    }
}
