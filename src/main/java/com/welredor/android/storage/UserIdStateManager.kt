package com.welredor.android.storage

import com.welredor.android.common.Logger
import com.welredor.android.common.RepositoryAdapter
import com.welredor.android.config.ConfigProvider
import com.welredor.android.engine.model.QueryState
import com.welredor.android.errors.ErrorReporter
import com.welredor.android.event.api.EventApi
import com.welredor.android.lookalike.LookalikeDataProvider
import com.welredor.android.metrics.MetricTracker
import com.welredor.android.network.NetworkConnectivityProvider
import com.welredor.android.network.NetworkErrorHandler
import com.welredor.android.storage.room.EventDao
import com.welredor.android.thirdparty.ThirdPartyDataSyncer
import io.reactivex.Single
import java.util.Date

/** Fetches a user's query states from the state endpoint, noting when they were synced. */
internal class UserIdStateManager(
    private val sessionIdProvider: SessionIdProviderImpl,
    private val eventDao: EventDao,
    private val eventApi: EventApi,
    private val eventsPairAdapter: RepositoryAdapter<Pair<String, Long>>,
    private val queryStateAdapter: QueryStateAdapter,
    private val configProvider: ConfigProvider,
    private val lookalikeProvider: LookalikeDataProvider,
    private val thirdPartyDataProcessor: ThirdPartyDataSyncer,
    private val eventPersister: EventSaver,
    private val networkConnectivityProvider: NetworkConnectivityProvider,
    private val networkErrorHandler: NetworkErrorHandler,
    private val metricTracker: MetricTracker,
    private val errorReporter: ErrorReporter,
    private val logger: Logger,
    private val currentTimeFunc: () -> Long
) {
    fun queryStates(userId: String): Single<Map<String, QueryState>> =
        eventApi.getQueryStates(userId)
            .compose(networkErrorHandler.retryWhenConnected())
            .map { states -> states.mapValues { (_, state) -> state.toQueryState() } }
            .doOnSuccess { queryStateAdapter.setDate(userId, Date(currentTimeFunc())) }

    @Suppress("UNCHECKED_CAST")
    private fun Map<String, Any?>.toQueryState() = QueryState(
        segmentId = (this["segment"] as? Number)?.toInt() ?: 0,
        result = this["result"] == true,
        activations = this["activations"] as? List<String> ?: emptyList()
    )
}
