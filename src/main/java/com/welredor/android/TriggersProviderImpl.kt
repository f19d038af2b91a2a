package com.welredor.android

import arrow.core.Option
import arrow.core.getOrElse
import com.welredor.android.common.Logger
import com.welredor.android.config.SdkConfigProvider
import com.welredor.android.engine.model.QueryState
import com.welredor.android.errors.ErrorReporter
import io.reactivex.Observable

/** The user's segments (queries whose result is true) and reactions (activation -> its segments) from the query states. */
internal class TriggersProviderImpl(
    private val queryStates: Observable<Map<String, QueryState>>,
    private val sdkConfigProvider: SdkConfigProvider,
    private val errorReporter: ErrorReporter,
    private val logger: Logger
) : TriggersProvider {

    fun querySegmentsObservable(): Observable<List<Int>> =
        queryStates.map { states -> states.values.filter { it.result }.map { it.segmentId }.sorted() }
            .distinctUntilChanged()

    /** The reactions, all of them, or only [reaction] when one is given. */
    fun queryReactionsObservable(reaction: Option<String>): Observable<Map<String, List<Int>>> =
        queryStates.map { states ->
            states.values.filter { it.result }
                .flatMap { state -> state.activations.map { it to state.segmentId } }
                .filter { (activation, _) -> reaction.map { it == activation }.getOrElse { true } }
                .groupBy({ it.first }, { it.second })
                .mapValues { it.value.sorted() }
        }
            .distinctUntilChanged()
}
