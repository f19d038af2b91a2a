/*
 * Fetches third-party data for a set of aliases from the API, keeps the latest success in one
 * cache slot together with its aliases, and falls back to that slot when a request fails.
 * observeData emits one result at once, then refetches each time the persistence source emits
 * after its first emission. Each result is tagged API or CACHE so callers can tell fresh data from
 * fallback.
 */
package com.welredor.android.thirdparty

import arrow.core.getOrElse
import arrow.core.toOption
import com.welredor.android.common.Cache2
import com.welredor.android.network.NetworkClient
import com.welredor.android.storage.SourceProvider
import com.welredor.android.thirdparty.ThirdPartyDataProvider.Source
import com.welredor.android.thirdparty.api.ThirdPartyDataApi
import com.welredor.android.thirdparty.api.model.ThirdPartyDataBody
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

internal class ThirdPartyDataProviderImpl(
    private val api: ThirdPartyDataApi,
    private val persistence: SourceProvider,
    private val cache: Cache2<Pair<Map<String, String>, Map<String, List<String>>>>,
    private val scheduler: NetworkClient
) : ThirdPartyDataProvider {

    override fun observeData(aliases: Map<String, String>): Observable<Pair<Map<String, List<String>>, Source>> {
        // defer postpones the request until subscription, so each subscriber triggers its own
        // fetch.
        return Single.defer { fetchOrCache(aliases) }
            .toObservable()
            .concatWith(
                Single.timer(DELAY, TimeUnit.MILLISECONDS)
                    .flatMapObservable {
                        // switchMapSingle drops an in-flight refetch when the persistence source
                        // emits again, so only the newest request can emit.
                        persistence.observeItems()
                            .skip(1)
                            .switchMapSingle { fetchOrCacheAsync(aliases) }
                    }
            )
            .subscribeOn(Schedulers.io())
    }

    // Falls back to the cached data on errors
    private fun fetchOrCache(aliases: Map<String, String>): Single<Pair<Map<String, List<String>>, Source>> =
        getDataAndPersist(aliases)
            .onErrorResumeNext { _: Throwable -> getFromCache(aliases) }

    private fun fetchOrCacheAsync(aliases: Map<String, String>): Single<Pair<Map<String, List<String>>, Source>> =
        getDataAndPersist(aliases)
            .subscribeOn(scheduler.ioScheduler())
            .onErrorResumeNext { _: Throwable -> getFromCache(aliases) }

    // Errors
    // - Api
    private fun getDataAndPersist(
        aliases: Map<String, String>
    ): Single<Pair<Map<String, List<String>>, Source>> {
        // With no aliases no request is made, and the empty map is tagged CACHE so the syncer does
        // not pass it to its updater as API data.
        return if (aliases.isEmpty()) {
            Single.just(emptyMap<String, List<String>>() to Source.CACHE)
        } else {
            Single.defer { api.getData(ThirdPartyDataBody(aliases)) }
                .doOnSuccess { cache.put(THIRD_PARTY_DATA_KEY, aliases to it) }
                .map { it to Source.API }
        }
    }

    // Emits an empty map when nothing is cached for these aliases
    private fun getFromCache(
        aliases: Map<String, String>
    ): Single<Pair<Map<String, List<String>>, Source>> =
        Single.fromCallable {
            // Cached data counts only if it was stored for exactly these aliases; for example, a
            // slot saved for {a=1} is ignored when {a=2} is requested.
            cache[THIRD_PARTY_DATA_KEY].toOption()
                .filter { it.first == aliases }
                .map { it.second }
                .getOrElse { emptyMap<String, List<String>>() }
        }.map {
            it to Source.CACHE
        }

    companion object {
        private const val THIRD_PARTY_DATA_KEY = "thirdPartyData"
        private const val DELAY = 100L
    }
}
