/*
 * Derives the permitted aliases from stored alias summaries and the SDK config, streams
 * third-party data for them, and republishes each result through a BehaviorSubject that
 * observeThirdPartyData exposes read-only. Only results fetched from the API are handed to the
 * updater, while cached fallbacks are published but not applied.
 */
package com.welredor.android.thirdparty

import com.welredor.android.alias.db.AliasDao
import com.welredor.android.common.DebugLogger
import com.welredor.android.config.SdkConfigProvider
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.rxkotlin.Observables
import io.reactivex.subjects.BehaviorSubject

internal class ThirdPartyDataSyncer(
    private val configProvider: SdkConfigProvider,
    private val provider: ThirdPartyDataProvider,
    private val thirdPartyUpdater: ThirdPartyDataUpdater,
    private val aliasDao: AliasDao,
    logger: DebugLogger
) : ThirdPartyDataProcessor {

    /**
     * Summaries with a null value are dropped, so with allowedAliasKeys {a,b} and summaries a=1,
     * b=null, c=3 the provider receives {a=1}; a changed alias set switches to a new provider
     * stream.
     */
    override fun sync(): Completable {
        return Observables.combineLatest(
            aliasDao.observeAliasSummaries().toObservable(),
            configProvider.getConfig()
        )
            .map { (aliases, config) ->
                aliases.filter { config.allowedAliasKeys.contains(it.alias) }
            }
            .distinctUntilChanged()
            .map { aliasesList -> aliasesList.mapNotNull { info -> info.value?.let { info.alias to it } }.toMap() }
            .switchMap { provider.observeData(it) }
            .doOnNext { (data, source) ->
                thirdPartyDataRelay.onNext(data)
                if (source == ThirdPartyDataProvider.Source.API) thirdPartyUpdater.update(data)
            }
            .ignoreElements()
    }

    override fun observeThirdPartyData(): Observable<Map<String, List<String>>> = thirdPartyDataRelay.hide()

    private val thirdPartyDataRelay = BehaviorSubject.create<Map<String, List<String>>>()
}
