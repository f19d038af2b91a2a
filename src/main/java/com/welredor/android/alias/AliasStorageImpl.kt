package com.welredor.android.alias

import arrow.core.Option
import com.welredor.android.alias.db.AliasDao
import com.welredor.android.alias.db.model.AliasEntity
import com.welredor.android.common.Logger
import com.welredor.android.errors.ErrorReporter
import io.reactivex.Completable
import io.reactivex.schedulers.Schedulers

/** Stores aliases in the aliases table: a set alias waits there to be published, a cleared one is deleted. */
internal class AliasStorageImpl(
    private val aliasDao: AliasDao,
    private val errorReporter: ErrorReporter,
    private val logger: Logger
) : AliasStore {

    override fun updateAlias(identity: Option<String>, tag: String, properties: Map<String, Any>?) {
        Completable.fromAction {
            identity.fold(
                { aliasDao.deleteAlias(tag) },
                { aliasDao.insertAliases(AliasEntity(tag, it, properties, null, properties != null)) }
            )
        }
            .subscribeOn(Schedulers.io())
            .subscribe({ logger.debug("Alias $tag updated") }, { errorReporter.report("Error updating alias $tag", it) })
    }
}
