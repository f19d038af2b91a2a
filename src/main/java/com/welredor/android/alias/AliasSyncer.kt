package com.welredor.android.alias

import com.squareup.moshi.JsonAdapter
import com.welredor.android.alias.db.AliasDao
import com.welredor.android.alias.db.model.AliasEntity
import com.welredor.android.common.Logger
import com.welredor.android.common.model.RequestError
import com.welredor.android.identify.api.IdentifyApi
import com.welredor.android.network.NetworkErrorHandler
import com.welredor.android.provider.AliasProvider
import io.reactivex.Completable
import io.reactivex.Observable

/**
 * Publishes new aliases: each goes to the identify endpoint with the user id; the user the server links it
 * to becomes the user id, and the alias is stored with the server's id.
 */
internal class AliasSyncer(
    private val identifyApi: IdentifyApi,
    private val providers: List<AliasProvider>,
    private val userIdProvider: UserIdProviderImpl,
    private val adapter: JsonAdapter<RequestError>,
    private val aliasDao: AliasDao,
    private val errorHandler: NetworkErrorHandler,
    private val logger: Logger
) {
    fun sync(): Completable =
        aliasDao.observeUnpublishedAliases()
            .filter { it.isNotEmpty() }
            .concatMapCompletable { aliases -> Observable.fromIterable(aliases).concatMapCompletable { publish(it) } }

    private fun publish(alias: AliasEntity): Completable =
        identifyApi.identify(
            mapOf("user_id" to userIdProvider.getUserId(), "aliases" to listOf(mapOf("tag" to alias.tag, "id" to alias.name)))
        )
            .compose(errorHandler.retryWhenConnected())
            .doOnSuccess { answer ->
                (answer["id"] as? String)?.let { if (it != userIdProvider.getUserId()) userIdProvider.setUserId(it) }
                aliasDao.insertAliases(alias.copy(welredorId = answer["id"] as? String ?: userIdProvider.getUserId()))
            }
            .ignoreElement()
            .compose(errorHandler.logError { "Error publishing alias ${alias.tag}" })
            .onErrorComplete()
}
