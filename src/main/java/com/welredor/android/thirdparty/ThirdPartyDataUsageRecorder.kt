package com.welredor.android.thirdparty

import com.welredor.android.common.Logger
import com.welredor.android.config.ConfigProvider
import com.welredor.android.engine.model.QueryState
import com.welredor.android.errors.ErrorReporter
import com.welredor.android.thirdparty.db.ThirdPartyDataDao
import com.welredor.android.thirdparty.db.model.Usage
import io.reactivex.Completable
import io.reactivex.Observable
import java.util.Date

/** Records, for each new set of query states, the segments the user is in as a usage to report. */
internal class ThirdPartyDataUsageRecorder(
    private val queryStates: Observable<Pair<String, Map<String, QueryState>>>,
    private val configProvider: ConfigProvider,
    private val errorReporter: ErrorReporter,
    private val usageDao: ThirdPartyDataDao,
    private val logger: Logger,
    private val currentTimeFunc: () -> Long
) {
    fun record(): Completable =
        queryStates
            .map { (userId, states) -> userId to states.filterValues { it.result }.mapValues { (_, state) -> mapOf("segments" to listOf(state.segmentId.toString())) } }
            .filter { it.second.isNotEmpty() }
            .distinctUntilChanged()
            .doOnNext { (userId, data) -> usageDao.insertUsage(Usage(name = userId, date = Date(currentTimeFunc()), data = data)) }
            .ignoreElements()
}
