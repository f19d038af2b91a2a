package com.welredor.android.alias

import com.squareup.moshi.JsonAdapter
import com.welredor.android.alias.db.AliasDao
import com.welredor.android.alias.db.model.AliasEntity
import com.welredor.android.common.Logger
import com.welredor.android.common.model.RequestError
import com.welredor.android.errors.ErrorReporter
import com.welredor.android.identify.api.IdentifyApi
import io.reactivex.Completable
import io.reactivex.Observable

/** Sends the aliases whose properties changed to the identify endpoint, and stores them as up to date. */
internal class AliasFetcher(
    private val identifyApi: IdentifyApi,
    private val adapter: JsonAdapter<RequestError>,
    private val aliasDao: AliasDao,
    private val errorReporter: ErrorReporter,
    private val logger: Logger
) {
    fun fetch(): Completable =
        aliasDao.observeStaleAliases()
            .filter { it.isNotEmpty() }
            .concatMapCompletable { aliases -> Observable.fromIterable(aliases).concatMapCompletable { update(it) } }

    private fun update(alias: AliasEntity): Completable =
        identifyApi.updateProperties(alias.tag, mapOf("properties" to alias.properties))
            .doOnComplete { aliasDao.insertAliases(alias.copy(isStaleProperties = false)) }
            .doOnError { logger.error("Error updating alias ${alias.tag}", it) }
            .onErrorComplete()
}
