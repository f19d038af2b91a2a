package com.welredor.android.engine

import com.squareup.moshi.Moshi
import com.welredor.android.alias.DefaultAliasProvider
import com.welredor.android.alias.db.AliasDao
import com.welredor.android.common.Logger
import com.welredor.android.common.RepositoryAdapter
import com.welredor.android.config.ConfigProvider
import com.welredor.android.engine.model.QueryState
import com.welredor.android.errors.ErrorReporter
import com.welredor.android.lookalike.LookalikeDataProvider
import com.welredor.android.metrics.MetricTracker
import com.welredor.android.network.NetworkConnectivityProvider
import com.welredor.android.provider.AliasProvider
import com.welredor.android.storage.EventAggregator
import com.welredor.android.storage.EventSaver
import com.welredor.android.storage.QueryStateAdapter
import com.welredor.android.storage.SessionIdProviderImpl
import com.welredor.android.storage.UserIdStateManager
import com.welredor.android.storage.room.EventDao
import com.welredor.android.thirdparty.ThirdPartyDataEventProcessor
import com.welredor.android.thirdparty.ThirdPartyDataSyncer
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

/**
 * Keeps the user's query states: for each user, those cached from the last run first, then those the
 * state endpoint answers (cached in their turn); also keeps the script, lookalike and third-party data synced.
 */
internal class EngineStateManager(
    private val moshi: Moshi,
    private val queryStatesSubject: BehaviorSubject<Pair<String, Map<String, QueryState>>>,
    private val sessionIdProvider: SessionIdProviderImpl,
    private val scriptProvider: ScriptProviderImpl,
    private val configProvider: ConfigProvider,
    private val userIdStateManager: UserIdStateManager,
    private val eventAggregator: EventAggregator,
    private val eventPersister: EventSaver,
    private val lookalikeDataProvider: LookalikeDataProvider,
    private val thirdPartyDataProcessor: ThirdPartyDataSyncer,
    private val thirdPartyDataEventProcessor: ThirdPartyDataEventProcessor,
    private val scriptEventDao: EventDao,
    private val aliasDao: AliasDao,
    private val aliasProviders: List<AliasProvider>,
    private val defaultAliasProvider: DefaultAliasProvider,
    private val queryStatesCallTeller: RepositoryAdapter<Pair<String, Map<String, QueryState>>>,
    private val queryStateAdapter: QueryStateAdapter,
    private val networkConnectivityProvider: NetworkConnectivityProvider,
    private val metricTracker: MetricTracker,
    private val errorReporter: ErrorReporter,
    private val logger: Logger,
    private val engineTracker: EngineTracker?
) {
    val queryStatesObservable: Observable<Pair<String, Map<String, QueryState>>> = queryStatesSubject.hide()

    fun start(): Completable = Completable.mergeArray(
        scriptProvider.fetch(),
        lookalikeDataProvider.fetch(),
        thirdPartyDataProcessor.sync(),
        sessionIdProvider.observeItems()
            .map { it.userId }
            .distinctUntilChanged()
            .switchMap { userId ->
                val cached = queryStatesCallTeller.get(KEY_QUERY_STATES)?.takeIf { it.first == userId }
                userIdStateManager.queryStates(userId)
                    .map { userId to it }
                    .doOnSuccess { queryStatesCallTeller.store(KEY_QUERY_STATES, it) }
                    .toObservable()
                    .onErrorResumeNext { e: Throwable ->
                        logger.error("Error fetching query states", e)
                        Observable.empty()
                    }
                    .let { if (cached != null) it.startWith(cached) else it }
            }
            .doOnNext { queryStatesSubject.onNext(it) }
            .ignoreElements()
    )

    companion object {
        private const val KEY_QUERY_STATES = "queryStates"
    }
}
